/*
 * Stand-in server (the app's backend can't be had here): attendance and class management.
 * Attendance statuses are kept per class and day under state "attendance" (classId → day → userId → status);
 * a day after today is refused with 10002. Members are the students of state "classes"; each student's
 * phones, birthday, other and password are kept under state "studentDetails" (userId → fields).
 */
package com.mirodor.classmate.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

final class ClassActions {
    /** errorCode of addUser when the phone's user is already in the class. */
    static final int ALREADY_IN_CLASS = 10006;
    private static final String[] FIELDS = {"mainPhone", "birthDay", "fatherPhone", "motherPhone", "fFatherPhone",
            "fMotherPhone", "mFatherPhone", "mMotherPhone", "other"};
    private static final Random RANDOM = new Random();

    private ClassActions() {
    }

    /** Registers an action that answers 10005 for a bad token. */
    private static void on(StubServer s, String action, StubServer.Action a) {
        s.on(action, new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return req.teacher() == null ? StubServer.err(10005) : a.handle(req);
            }
        });
    }

    static void register(final StubServer s) {
        on(s, "getAttendClsRecords", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return attendance(s, req, null);
            }
        });
        on(s, "setSingleStatus", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return attendance(s, req, req.param("userId"));
            }
        });
        on(s, "setBatchStatus", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return attendance(s, req, req.param("userIds"));
            }
        });
        on(s, "manegeClsUsers", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject cls = StubServer.find(s.state, "classes", "classId", req.param("classId"));
                if (cls == null) {
                    return StubServer.err(10001);
                }
                JSONArray users = new JSONArray();
                JSONArray students = cls.getJSONArray("students");
                for (int i = 0; i < students.length(); i++) {
                    JSONObject st = students.getJSONObject(i);
                    users.put(new JSONObject().put("userId", st.getString("studentId")).put("userName", st.getString("studentName"))
                            .put("thumbPortraitUrl", s.url(st.optString("portraitUrl"))));
                }
                return StubServer.ok().put("userList", users);
            }
        });
        on(s, "editClsUser", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                List<JSONObject> found = students(s, req.param("userId"));
                if (found.isEmpty()) {
                    return StubServer.err(10001);
                }
                JSONObject st = found.get(0);
                JSONObject out = StubServer.ok().put("userId", st.getString("studentId")).put("userName", st.getString("studentName"))
                        .put("thumbPortraitUrl", s.url(st.optString("portraitUrl")));
                JSONObject details = details(s, st.getString("studentId"));
                for (String key : FIELDS) {
                    out.put(key, details.optString(key));
                }
                return out;
            }
        });
        on(s, "saveUserInfo", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                List<JSONObject> found = students(s, req.param("userId"));
                if (found.isEmpty()) {
                    return StubServer.err(10001);
                }
                synchronized (s) {
                    for (JSONObject st : found) {
                        st.put("studentName", req.params.getOrDefault("userName", st.getString("studentName")));
                    }
                    JSONObject details = details(s, req.param("userId"));
                    for (String key : FIELDS) {
                        details.put(key, req.params.getOrDefault(key, details.optString(key)));
                    }
                }
                return StubServer.ok();
            }
        });
        on(s, "reSetPassword", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                if (students(s, req.param("userId")).isEmpty()) {
                    return StubServer.err(10001);
                }
                String pwd = newPassword();
                details(s, req.param("userId")).put("pwd", pwd);
                return StubServer.ok().put("newPass", pwd);
            }
        });
        on(s, "removeFromCls", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject cls = StubServer.find(s.state, "classes", "classId", req.param("classId"));
                if (cls == null) {
                    return StubServer.err(10001);
                }
                synchronized (s) {
                    JSONArray students = cls.getJSONArray("students");
                    for (int i = 0; i < students.length(); i++) {
                        if (students.getJSONObject(i).getString("studentId").equals(req.param("userId"))) {
                            students.remove(i);
                            return StubServer.ok();
                        }
                    }
                }
                return StubServer.err(10001);
            }
        });
        on(s, "addUser", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject cls = StubServer.find(s.state, "classes", "classId", req.param("classId"));
                String name = req.param("userName");
                String phone = req.param("mainPhone");
                if (cls == null || name == null || phone == null) {
                    return StubServer.err(10001);
                }
                synchronized (s) {
                    JSONArray students = cls.getJSONArray("students");
                    for (int i = 0; i < students.length(); i++) {
                        if (phone.equals(details(s, students.getJSONObject(i).getString("studentId")).optString("mainPhone"))) {
                            return StubServer.err(ALREADY_IN_CLASS);
                        }
                    }
                    String id = s.nextId("stu");
                    students.put(new JSONObject().put("studentId", id).put("studentName", name).put("gender", "")
                            .put("portraitUrl", ""));
                    JSONObject details = details(s, id);
                    for (String key : FIELDS) {
                        details.put(key, req.params.getOrDefault(key, ""));
                    }
                    String pwd = newPassword();
                    details.put("pwd", pwd);
                    return StubServer.ok().put("userId", id).put("password", pwd);
                }
            }
        });
    }

    /** The day's records of a class; with userIds, sets their status on that day first. */
    private static JSONObject attendance(StubServer s, StubServer.Request req, String userIds) throws Exception {
        JSONObject cls = StubServer.find(s.state, "classes", "classId", req.param("classId"));
        String day = req.param("day");
        if (cls == null || day == null) {
            return StubServer.err(10001);
        }
        if (day.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) > 0) {
            return StubServer.err(10002);
        }
        synchronized (s) {
            JSONObject statuses = child(child(child(s.state, "attendance"), cls.getString("classId")), day);
            if (userIds != null) {
                for (String id : userIds.split(",")) {
                    statuses.put(id, req.param("status"));
                }
                return StubServer.ok();
            }
            JSONArray list = new JSONArray();
            JSONArray students = cls.getJSONArray("students");
            int attended = 0;
            int askOff = 0;
            for (int i = 0; i < students.length(); i++) {
                JSONObject st = students.getJSONObject(i);
                String status = statuses.optString(st.getString("studentId"), "0");
                attended += "1".equals(status) ? 1 : 0;
                askOff += "2".equals(status) ? 1 : 0;
                list.put(new JSONObject().put("userId", st.getString("studentId")).put("userName", st.getString("studentName"))
                        .put("thumbPortraitUrl", s.url(st.optString("portraitUrl"))).put("status", status));
            }
            return StubServer.ok().put("attendedCount", attended).put("askOffCount", askOff)
                    .put("sum", students.length()).put("attendClsRecordList", list);
        }
    }

    /** The entries of a student in every class (one per class). */
    private static List<JSONObject> students(StubServer s, String userId) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray classes = s.state.getJSONArray("classes");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject st = StubServer.find(classes.getJSONObject(i), "students", "studentId", userId);
            if (st != null) {
                found.add(st);
            }
        }
        return found;
    }

    private static JSONObject details(StubServer s, String userId) throws Exception {
        return child(child(s.state, "studentDetails"), userId);
    }

    private static JSONObject child(JSONObject parent, String key) throws Exception {
        JSONObject c = parent.optJSONObject(key);
        if (c == null) {
            c = new JSONObject();
            parent.put(key, c);
        }
        return c;
    }

    private static String newPassword() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }
}

/*
 * Stand-in server: login, chat token, teacher info and the chat-token check (see StubServer).
 */
package com.mirodor.classmate.stub;

import org.json.JSONArray;
import org.json.JSONObject;

final class CoreActions {
    private CoreActions() {
    }

    static void register(final StubServer s) {
        s.on("login", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject t = StubServer.find(s.state, "teachers", "account", req.param("account"));
                if (t == null) {
                    return StubServer.err(10003);
                }
                if (!t.getString("pwd").equals(req.param("pwd"))) {
                    return StubServer.err(10004);
                }
                String token = s.nextId("tok" + t.getString("userId") + "-");
                s.tokens.put(token, t);
                return StubServer.ok().put("tokenId", token).put("userId", t.getString("userId"))
                        .put("userName", t.getString("userName")).put("portraitUrl", s.url(t.getString("portraitUrl")));
            }
        });
        s.on("getChatToken", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject t = req.teacher();
                return t == null ? new JSONObject().put("code", "10005")
                        : new JSONObject().put("code", "200").put("token", t.getString("chatToken"));
            }
        });
        // The chat-token check the IM stand-in asks: which user a chat token belongs to.
        s.on("checkChatToken", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject t = StubServer.find(s.state, "teachers", "chatToken", req.param("token"));
                return t == null ? StubServer.err(10005) : StubServer.ok().put("userId", t.getString("userId"));
            }
        });
        s.on("getTeacherInfoV2", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject t = req.teacher();
                if (t == null) {
                    return StubServer.err(10005);
                }
                JSONArray classes = new JSONArray();
                JSONArray ids = t.getJSONArray("classIds");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject c = StubServer.find(s.state, "classes", "classId", ids.getString(i));
                    JSONArray students = new JSONArray();
                    JSONArray all = c.getJSONArray("students");
                    for (int j = 0; j < all.length(); j++) {
                        JSONObject st = new JSONObject(all.getJSONObject(j).toString());
                        students.put(st.put("portraitUrl", s.url(st.optString("portraitUrl"))));
                    }
                    classes.put(new JSONObject().put("classId", c.getString("classId"))
                            .put("className", c.getString("className")).put("studentList", students));
                }
                return StubServer.ok().put("schoolId", t.getString("schoolId")).put("schoolName", t.getString("schoolName"))
                        .put("classList", classes).put("subjectList", s.state.getJSONArray("subjects"))
                        .put("textbookList", s.state.getJSONArray("textbooks"));
            }
        });
    }
}

/*
 * Stand-in server: the assignment screens (see StubServer). Assignments of seed.json's "assignments", each with
 * its questions and its students' states and work. Packages are zipped on request from that state: the
 * assignment package (question pages, attachments, assignment.json) and a student's work (files, work.json).
 * Sent-back corrections and batch corrections are kept on the student; deleting removes the assignment.
 */
package com.mirodor.classmate.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class AssignmentActions {
    private AssignmentActions() {
    }

    static void register(final StubServer s) {
        s.putFile("asm/guide.txt", "布置作业说明：选择班级、题目和截止时间后发布。".getBytes(StandardCharsets.UTF_8));
        s.on("getTeaAsmList", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject t = req.teacher();
                if (t == null) {
                    return StubServer.err(10005);
                }
                JSONArray list = new JSONArray();
                synchronized (s) {
                    JSONArray all = s.state.getJSONArray("assignments");
                    for (int i = 0; i < all.length(); i++) {
                        JSONObject a = all.getJSONObject(i);
                        if (a.getString("teacherId").equals(t.getString("userId")) && a.getString("classId").equals(req.param("classId"))) {
                            JSONObject row = new JSONObject(a.toString());
                            row.remove("questions");
                            row.remove("students");
                            list.put(row.put("assignmentZipSize", String.valueOf(assignmentZip(a).length))
                                    .put("submittedCount", String.valueOf(count(a, "5", "8", "9", "10")))
                                    .put("correctedCount", String.valueOf(count(a, "8", "9", "10"))));
                        }
                    }
                }
                return StubServer.ok().put("assignList", list);
            }
        });
        s.on("getAsmPackage", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject a = assignment(s, req);
                return a == null ? StubServer.err(10005) : assignmentZip(a);
            }
        });
        // The create-assignment page, /youjiao/yjteacreateasmaction?tokenId=...: served by its path's last segment.
        s.on("yjteacreateasmaction", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return req.teacher() == null ? "<html><body>登录已失效，请重新登录。</body></html>"
                        : "<html><head><meta charset=\"utf-8\"><title>布置作业</title></head><body><h3>布置作业</h3>"
                        + "<p>" + req.teacher().getString("userName") + "，请选择题目后发布。</p>"
                        + "<a href=\"" + s.url("/files/asm/guide.txt") + "?resId=guide1\">下载作业说明</a>"
                        + "<button onclick=\"myjsAndroid.jsFunction()\">完成</button></body></html>";
            }
        });
        s.on("getAsmStuList", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject a = assignment(s, req);
                if (a == null) {
                    return StubServer.err(10005);
                }
                JSONArray list = new JSONArray();
                synchronized (s) {
                    JSONArray students = a.getJSONArray("students");
                    for (int i = 0; i < students.length(); i++) {
                        JSONObject st = students.getJSONObject(i);
                        list.put(new JSONObject().put("stuId", st.getString("stuId")).put("statusId", st.getString("statusId"))
                                .put("beginSubmitTime", st.getString("beginSubmitTime")).put("endSubmitTime", st.getString("endSubmitTime"))
                                .put("score", st.optString("score", "0")));
                    }
                }
                return StubServer.ok().put("statusId", a.getString("statusId")).put("stuList", list);
            }
        });
        s.on("getStuAsmPackage", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject a = assignment(s, req);
                JSONObject st = a == null ? null : StubServer.find(a, "students", "stuId", req.param("stuId"));
                return st == null ? StubServer.err(10005) : workZip(a, st);
            }
        });
        s.on("uploadCorrection", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject a = assignment(s, req);
                JSONObject st = a == null ? null : StubServer.find(a, "students", "stuId", req.param("stuId"));
                if (st == null || req.upload == null) {
                    return StubServer.err(10005);
                }
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(req.upload));
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (e.getName().equals("correct.json")) {
                        JSONObject correct = new JSONObject(new String(StubServer.readAll(zip), StandardCharsets.UTF_8));
                        synchronized (s) {
                            st.put("corrections", correct.getJSONArray("messageList")).put("ratings", correct.getJSONArray("answerList"))
                                    .put("statusId", "8").put("correctionUrl", s.putFile("corrections/" + a.getString("assignmentId")
                                            + "/" + st.getString("stuId") + ".zip", req.upload));
                        }
                        return StubServer.ok();
                    }
                }
                return StubServer.err(10006);
            }
        });
        s.on("correctStuAsm", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject a = assignment(s, req);
                JSONObject st = a == null ? null : StubServer.find(a, "students", "stuId", req.param("stuId"));
                if (st == null) {
                    return StubServer.err(10005);
                }
                synchronized (s) {
                    st.put("comment", req.param("comment")).put("score", req.param("score")).put("statusId", "9");
                }
                return StubServer.ok();
            }
        });
        s.on("deleteAssignment", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject a = assignment(s, req);
                if (a == null) {
                    return new JSONObject().put("result", "fail");
                }
                synchronized (s) {
                    JSONArray all = s.state.getJSONArray("assignments");
                    for (int i = 0; i < all.length(); i++) {
                        if (all.getJSONObject(i) == a) {
                            all.remove(i);
                        }
                    }
                }
                return new JSONObject().put("result", "ok");
            }
        });
    }

    /** The request's assignment (asmId) when it belongs to the token's teacher. */
    private static JSONObject assignment(StubServer s, StubServer.Request req) throws Exception {
        JSONObject t = req.teacher();
        JSONObject a = t == null ? null : StubServer.find(s.state, "assignments", "assignmentId", req.param("asmId"));
        return a != null && a.getString("teacherId").equals(t.getString("userId")) ? a : null;
    }

    private static int count(JSONObject a, String... states) throws Exception {
        int n = 0;
        JSONArray students = a.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            for (String state : states) {
                n += students.getJSONObject(i).getString("statusId").equals(state) ? 1 : 0;
            }
        }
        return n;
    }

    /** <asmId>/assignment.json, <asmId>/<qId>/<qId>.html and the attachments beside it (files only, no folder entries). */
    private static byte[] assignmentZip(JSONObject a) throws Exception {
        String id = a.getString("assignmentId");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(buf);
        JSONArray questions = new JSONArray();
        JSONArray all = a.getJSONArray("questions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject q = all.getJSONObject(i);
            String qId = q.getString("questionId");
            put(zip, id + "/" + qId + "/" + qId + ".html", ("<html><head><meta charset=\"utf-8\"></head><body>"
                    + q.getString("html") + "</body></html>").getBytes(StandardCharsets.UTF_8));
            JSONArray files = new JSONArray();
            JSONArray attachments = q.getJSONArray("attachmentList");
            for (int j = 0; j < attachments.length(); j++) {
                JSONObject f = attachments.getJSONObject(j);
                put(zip, id + "/" + qId + "/" + f.getString("fileName"), f.has("text")
                        ? f.getString("text").getBytes(StandardCharsets.UTF_8) : media(f.getString("fileName")));
                files.put(new JSONObject().put("fileName", f.getString("fileName")).put("mimeType", f.getString("mimeType")));
            }
            questions.put(new JSONObject().put("questionId", qId).put("attachmentList", files));
        }
        put(zip, id + "/assignment.json", new JSONObject().put("questionList", questions).toString().getBytes(StandardCharsets.UTF_8));
        zip.close();
        return buf.toByteArray();
    }

    /** A student's work: <asmId>/work.json (the messages) and <asmId>/<qId>/<file> for images, voice and video. */
    private static byte[] workZip(JSONObject a, JSONObject st) throws Exception {
        String id = a.getString("assignmentId");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(buf);
        JSONArray messages = new JSONArray();
        JSONArray work = st.getJSONArray("work");
        for (int i = 0; i < work.length(); i++) {
            JSONObject w = work.getJSONObject(i);
            String content = w.optString("content");
            if (w.has("file")) {
                content = w.getString("questionId") + "/" + w.getString("file");
                put(zip, id + "/" + content, media(w.getString("file")));
            }
            messages.put(new JSONObject().put("questionId", w.getString("questionId")).put("type", w.getString("type"))
                    .put("content", content).put("sequence", String.valueOf(i + 1)).put("time", st.getString("endSubmitTime")));
        }
        put(zip, id + "/work.json", new JSONObject().put("messageList", messages).toString().getBytes(StandardCharsets.UTF_8));
        zip.close();
        return buf.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A file made by the stand-in: a plain PNG picture, a one-second WAV tone (voice, .wav), or video placeholder bytes. */
    private static byte[] media(String file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (file.endsWith(".cmimg")) {
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(0x9fc5e8));
            g.fillRect(0, 0, 160, 120);
            ImageIO.write(image, "png", out);
        } else if (file.endsWith(".cmaud") || file.endsWith(".wav")) {
            int rate = 8000;
            ByteBuffer wav = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes()).putInt(36 + rate * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(rate * 2);
            for (int i = 0; i < rate; i++) {
                wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
            }
            out.write(wav.array());
        } else {
            out.write(("placeholder video " + file).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}

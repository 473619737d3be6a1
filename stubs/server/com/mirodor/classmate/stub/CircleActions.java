/*
 * Stand-in server: the class circle (feed pages, favour, comment/reply, deletions, posts uploaded as a zip) and
 * the notices (sent as a zip to chosen classes; the notice web page with its publish and delete). Messages live
 * in state.circleMessages (newest first), notices in state.notices; seeded images are in stubs/server/files/circle.
 */
package com.mirodor.classmate.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class CircleActions {
    private CircleActions() {
    }

    static void register(final StubServer s) {
        s.on("refreshClassSnsMessage", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject t = req.teacher();
                if (t == null) {
                    return StubServer.err(10005);
                }
                int page = Integer.parseInt(req.param("pageIndex"));
                int size = Integer.parseInt(req.param("pageSize"));
                String ids = req.param("existMessageIdList");
                List<String> exist = Arrays.asList(ids == null ? new String[0] : ids.split(","));
                JSONArray out = new JSONArray();
                synchronized (s) {
                    JSONArray all = s.state.getJSONArray("circleMessages");
                    for (int i = 0; i < all.length() && out.length() < size; i++) {
                        JSONObject m = all.getJSONObject(i);
                        if (m.getString("classId").equals(req.param("classId")) && (page == 0 || !exist.contains(m.getString("messageId")))) {
                            out.put(item(s, m, t.getString("userId")));
                        }
                    }
                }
                return StubServer.ok().put("classId", req.param("classId")).put("userId", t.getString("userId")).put("clsMsgInfoList", out);
            }
        });
        s.on("favourMessage", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return change(s, req, new Change() {
                    public JSONObject apply(JSONObject t, JSONObject m) throws Exception {
                        if (find(m.getJSONArray("favourList"), "favourUserId", t.getString("userId")) < 0) {
                            m.getJSONArray("favourList").put(new JSONObject().put("favourUserId", t.getString("userId"))
                                    .put("favourUserName", t.getString("userName")));
                        }
                        return StubServer.ok();
                    }
                });
            }
        });
        s.on("unFavourMessage", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return change(s, req, new Change() {
                    public JSONObject apply(JSONObject t, JSONObject m) throws Exception {
                        int i = find(m.getJSONArray("favourList"), "favourUserId", t.getString("userId"));
                        if (i >= 0) {
                            m.getJSONArray("favourList").remove(i);
                        }
                        return StubServer.ok();
                    }
                });
            }
        });
        s.on("commentMessage", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return change(s, req, new Change() {
                    public JSONObject apply(JSONObject t, JSONObject m) throws Exception {
                        String target = req.param("targetUserId") == null ? "0" : req.param("targetUserId");
                        JSONObject u = StubServer.find(s.state, "circleUsers", "userId", target);
                        if (u == null) {
                            u = StubServer.find(s.state, "teachers", "userId", target);
                        }
                        String id = s.nextId("cmt");
                        m.getJSONArray("commentList").put(new JSONObject().put("messageCommentId", id)
                                .put("commentUserId", t.getString("userId")).put("commentUserName", t.getString("userName"))
                                .put("comment", req.param("comment")).put("targetUserId", target)
                                .put("targetUserName", u == null ? "" : u.getString("userName")));
                        return StubServer.ok().put("messageCommentId", id);
                    }
                });
            }
        });
        s.on("deleteClsMsg", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return change(s, req, new Change() {
                    public JSONObject apply(JSONObject t, JSONObject m) throws Exception {
                        if (!m.getString("creatorId").equals(t.getString("userId"))) {
                            return StubServer.err(10006);
                        }
                        JSONArray all = s.state.getJSONArray("circleMessages");
                        all.remove(find(all, "messageId", m.getString("messageId")));
                        return StubServer.ok();
                    }
                });
            }
        });
        s.on("deleteClsMsgComment", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject t = req.teacher();
                if (t == null) {
                    return StubServer.err(10005);
                }
                synchronized (s) {
                    JSONArray all = s.state.getJSONArray("circleMessages");
                    for (int i = 0; i < all.length(); i++) {
                        JSONArray comments = all.getJSONObject(i).getJSONArray("commentList");
                        int k = find(comments, "messageCommentId", req.param("messageCommentId"));
                        if (k >= 0 && comments.getJSONObject(k).getString("commentUserId").equals(t.getString("userId"))) {
                            comments.remove(k);
                            return StubServer.ok();
                        }
                    }
                }
                return StubServer.err(10006);
            }
        });
        s.on("sendClassSnsMessage", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject t = req.teacher();
                if (t == null || req.upload == null) {
                    return StubServer.err(10005);
                }
                String id = s.nextId("post");
                Map<String, byte[]> zip = unzip(req.upload);
                JSONObject msg = new JSONObject(new String(zip.get("msg.json"), "UTF-8"));
                synchronized (s) {
                    JSONArray all = s.state.getJSONArray("circleMessages");
                    for (int i = all.length(); i > 0; i--) {
                        all.put(i, all.get(i - 1));
                    }
                    all.put(0, new JSONObject().put("messageId", id).put("classId", msg.getString("classId"))
                            .put("messageType", String.valueOf(msg.getInt("type"))).put("creatorId", t.getString("userId"))
                            .put("creatorName", t.getString("userName")).put("createTime", now()).put("content", msg.getString("content"))
                            .put("images", images(s, zip, id, msg.getInt("imageSize"))).put("favourList", new JSONArray())
                            .put("commentList", new JSONArray()));
                }
                return StubServer.ok();
            }
        });
        s.on("sendNotification", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject t = req.teacher();
                if (t == null || req.upload == null) {
                    return StubServer.err(10005);
                }
                Map<String, byte[]> zip = unzip(req.upload);
                JSONObject noti = new JSONObject(new String(zip.get("noti.json"), "UTF-8"));
                JSONArray images = images(s, zip, s.nextId("notice"), noti.getInt("imageSize"));
                synchronized (s) {
                    for (String classId : noti.getString("classIdList").split(",")) {
                        s.state.getJSONArray("notices").put(new JSONObject().put("noticeId", s.nextId("notice"))
                                .put("classId", classId).put("creatorId", t.getString("userId")).put("creatorName", t.getString("userName"))
                                .put("title", noti.getString("title")).put("content", noti.getString("content"))
                                .put("images", images).put("createTime", now()).put("published", true));
                    }
                }
                return StubServer.ok();
            }
        });
        // The notice web page (TZWebViewActivity): the list, one notice, and the page's publish and delete.
        s.on("yjteachernotification", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return noticePage(s, req, null);
            }
        });
        s.on("yjteachernoticedetail", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return noticePage(s, req, req.param("noticeId"));
            }
        });
        s.on("yjteachernoticepublish", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject n = StubServer.find(s.state, "notices", "noticeId", req.param("noticeId"));
                if (req.teacher() != null && n != null) {
                    n.put("published", true);
                }
                return noticePage(s, req, req.param("noticeId"));
            }
        });
        s.on("yjteachernoticedelete", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject t = req.teacher();
                JSONArray all = s.state.getJSONArray("notices");
                int i = find(all, "noticeId", req.param("noticeId"));
                if (t != null && i >= 0 && all.getJSONObject(i).getString("creatorId").equals(t.getString("userId"))) {
                    all.remove(i);
                }
                return noticePage(s, req, null);
            }
        });
    }

    /** The notices of the teacher's classes (noticeId null) or one notice, as a page that tells the app its buttons. */
    private static String noticePage(StubServer s, StubServer.Request req, String noticeId) throws Exception {
        JSONObject t = req.teacher();
        if (t == null) {
            return "<html><body>请重新登录</body></html>";
        }
        String q = "noticeId=" + noticeId + "&tokenId=" + req.param("tokenId");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>通知</title><script>"
                + "function doPublishNotification(){location.href='yjteachernoticepublish?" + q + "';}"
                + "function deleteNotification(){location.href='yjteachernoticedelete?" + q + "';}</script></head><body>");
        String buttons = "true,false,false";
        JSONArray all = s.state.getJSONArray("notices");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            JSONObject c = StubServer.find(s.state, "classes", "classId", n.getString("classId"));
            if (!t.getJSONArray("classIds").toString().contains("\"" + n.getString("classId") + "\"")
                    || noticeId != null && !noticeId.equals(n.getString("noticeId"))) {
                continue;
            }
            html.append("<div class=\"notice\"><h3><a href=\"yjteachernoticedetail?noticeId=").append(n.getString("noticeId"))
                    .append("&tokenId=").append(req.param("tokenId")).append("\">").append(n.getString("title")).append("</a></h3><p>")
                    .append(c.getString("className")).append(" · ").append(n.getString("creatorName")).append(" · ")
                    .append(n.getString("createTime")).append(n.getBoolean("published") ? "" : " · 未发布").append("</p>");
            if (noticeId != null) {
                html.append("<p>").append(n.getString("content")).append("</p>");
                for (int k = 0; k < n.getJSONArray("images").length(); k++) {
                    html.append("<img width=\"100%\" src=\"").append(s.url(n.getJSONArray("images").getString(k))).append("\">");
                }
                buttons = !n.getBoolean("published") ? "false,true,false"
                        : n.getString("creatorId").equals(t.getString("userId")) ? "false,false,true" : "false,false,false";
            }
            html.append("</div>");
        }
        return html.append("<script>myjsAndroid.jsFunctionIsShowBtn(").append(buttons).append(");</script></body></html>").toString();
    }

    private static Map<String, byte[]> unzip(byte[] data) throws Exception {
        Map<String, byte[]> entries = new HashMap<String, byte[]>();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data));
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            entries.put(e.getName(), StubServer.readAll(in));
        }
        return entries;
    }

    /** Keeps the zip's images 1.png .. n.png as served files under id; their URLs. */
    private static JSONArray images(StubServer s, Map<String, byte[]> zip, String id, int n) {
        JSONArray urls = new JSONArray();
        for (int i = 1; i <= n; i++) {
            urls.put(s.putFile("circle/" + id + "/" + i + ".png", zip.get(i + ".png")));
        }
        return urls;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    interface Change {
        JSONObject apply(JSONObject teacher, JSONObject message) throws Exception;
    }

    /** Runs a change on the message named by messageId, for a valid token. */
    private static JSONObject change(StubServer s, StubServer.Request req, Change c) throws Exception {
        JSONObject t = req.teacher();
        if (t == null) {
            return StubServer.err(10005);
        }
        synchronized (s) {
            JSONObject m = StubServer.find(s.state, "circleMessages", "messageId", req.param("messageId"));
            return m == null ? StubServer.err(10006) : c.apply(t, m);
        }
    }

    static int find(JSONArray arr, String field, String value) throws Exception {
        for (int i = 0; i < arr.length(); i++) {
            if (arr.getJSONObject(i).optString(field).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /** A stored message as the app reads it, seen by the user userId. */
    private static JSONObject item(StubServer s, JSONObject m, String userId) throws Exception {
        JSONArray images = new JSONArray();
        JSONArray paths = m.getJSONArray("images");
        for (int i = 0; i < paths.length(); i++) {
            String url = s.url(paths.getString(i));
            images.put(new JSONObject().put("imageNum", i + 1).put("thumbImagePath", url).put("imagePath", url));
        }
        JSONObject teacher = StubServer.find(s.state, "teachers", "userId", m.getString("creatorId"));
        return new JSONObject().put("messageId", m.getString("messageId")).put("messageType", m.optString("messageType", "0"))
                .put("creatorId", m.getString("creatorId")).put("creatorName", m.getString("creatorName"))
                .put("creatorPortraitUrl", s.url(teacher != null ? teacher.getString("portraitUrl") : "/files/circle/parent.png"))
                .put("createTime", m.getString("createTime")).put("content", m.getString("content"))
                .put("hasBeenFavoured", find(m.getJSONArray("favourList"), "favourUserId", userId) >= 0 ? "1" : "0")
                .put("imageList", images).put("favourList", m.getJSONArray("favourList"))
                .put("commentList", m.getJSONArray("commentList"));
    }
}

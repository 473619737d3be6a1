/*
 * Stand-in server: the update check and the teacher's portrait upload (see StubServer).
 */
package com.mirodor.classmate.stub;

import org.json.JSONObject;

final class SettingsActions {
    private SettingsActions() {
    }

    static void register(final StubServer s) {
        s.on("checkUpdate", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject update = s.state.getJSONObject("update");
                return StubServer.ok().put("versionCode", update.getInt("versionCode"))
                        .put("versionName", update.getString("versionName")).put("apkUrl", s.url(update.getString("apk")));
            }
        });
        s.on("submitPortraitFile", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject t = req.teacher();
                if (t == null) {
                    return StubServer.err(10005);
                }
                if (req.upload == null) {
                    return StubServer.err(10001);
                }
                String url = s.putFile(s.nextId("portrait/" + t.getString("userId") + "-") + ".jpg", req.upload);
                t.put("portraitUrl", url);
                return StubServer.ok().put("portraitUrl", url);
            }
        });
    }
}

/*
 * Stand-in server: the resource library (see StubServer). Category tree, items by category and age,
 * favours and downloads per teacher (seed keys libraryCategories, libraries, libraryFavours,
 * libraryDownloads) and the library files under files/library/. An item counts as downloaded once
 * its file was fetched through the fileUrl the lists hand out.
 */
package com.mirodor.classmate.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

final class LibraryActions {
    private static final File DIR = new File(System.getProperty("yjt.stub.dir", "stubs/server"), "files");

    private LibraryActions() {
    }

    static void register(final StubServer s) {
        s.on("getLibraryCategory", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                if (req.teacher() == null) {
                    return StubServer.err(10005);
                }
                JSONObject cate1 = StubServer.find(s.state, "libraryCategories", "cate1Id", req.param("cate1Id"));
                return StubServer.ok().put("cate2List", cate1 == null ? new JSONArray() : cate1.getJSONArray("cate2List"));
            }
        });
        s.on("getLibraryByCate2", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return list(s, req, "cate1Id", "cate2Id", "ageCate");
            }
        });
        s.on("getLibraryByCate3", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return list(s, req, "cate1Id", "cate2Id", "cate3Id", "ageCate");
            }
        });
        s.on("getDownloadedLibraryList", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return list(s, req, "libraryDownloads");
            }
        });
        s.on("getFavouredLibraryList", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                return list(s, req, "libraryFavours");
            }
        });
        s.on("favourLibrary", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject t = req.teacher();
                if (t == null) {
                    return StubServer.err(10005);
                }
                if (StubServer.find(s.state, "libraries", "libId", req.param("libId")) == null) {
                    return StubServer.err(10001);
                }
                synchronized (s) {
                    JSONArray ids = ids(s, "libraryFavours", t);
                    int at = indexOf(ids, req.param("libId"));
                    if ("1".equals(req.param("isDeleted")) && at >= 0) {
                        ids.remove(at);
                    } else if ("0".equals(req.param("isDeleted")) && at < 0) {
                        ids.put(req.param("libId"));
                    }
                }
                return StubServer.ok();
            }
        });
        // The file of an item; fetching it marks the item downloaded for the token's teacher.
        s.on("downloadLibrary", new StubServer.Action() {
            public Object handle(StubServer.Request req) throws Exception {
                JSONObject t = req.teacher();
                JSONObject lib = StubServer.find(s.state, "libraries", "libId", req.param("libId"));
                if (t == null || lib == null) {
                    throw new IllegalArgumentException("bad token or libId");
                }
                synchronized (s) {
                    JSONArray ids = ids(s, "libraryDownloads", t);
                    if (indexOf(ids, lib.getString("libId")) < 0) {
                        ids.put(lib.getString("libId"));
                    }
                    lib.put("openTimes", lib.getInt("openTimes") + 1);
                }
                return Files.readAllBytes(new File(DIR, lib.getString("file")).toPath());
            }
        });
    }

    /**
     * The items matching the request's values of the given keys, or, for a key naming a per-teacher
     * list (libraryDownloads, libraryFavours), the items on the teacher's list.
     */
    private static JSONObject list(StubServer s, StubServer.Request req, String... keys) throws Exception {
        JSONObject t = req.teacher();
        if (t == null) {
            return StubServer.err(10005);
        }
        JSONArray result = new JSONArray();
        synchronized (s) {
            JSONArray all = s.state.getJSONArray("libraries");
            JSONArray favours = ids(s, "libraryFavours", t);
            for (int i = 0; i < all.length(); i++) {
                JSONObject lib = all.getJSONObject(i);
                boolean match = true;
                for (String key : keys) {
                    match &= key.startsWith("library") ? indexOf(ids(s, key, t), lib.getString("libId")) >= 0
                            : lib.getString(key).equals(req.param(key));
                }
                if (match) {
                    result.put(item(s, req, lib, indexOf(favours, lib.getString("libId")) >= 0));
                }
            }
        }
        return StubServer.ok().put("libraryList", result);
    }

    private static JSONObject item(StubServer s, StubServer.Request req, JSONObject lib, boolean favoured) throws Exception {
        byte[] data = Files.readAllBytes(new File(DIR, lib.getString("file")).toPath());
        String file = lib.getString("file");
        JSONObject cate1 = StubServer.find(s.state, "libraryCategories", "cate1Id", lib.getString("cate1Id"));
        JSONObject cate2 = StubServer.find(cate1, "cate2List", "cate2Id", lib.getString("cate2Id"));
        JSONObject cate3 = StubServer.find(cate2, "cate3List", "cate3Id", lib.getString("cate3Id"));
        return new JSONObject().put("libId", lib.getString("libId")).put("libName", lib.getString("libName"))
                .put("cate3Name", cate3.getString("cate3Name")).put("openTimes", lib.getString("openTimes"))
                .put("fileMd5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data))))
                .put("fileSuffix", file.substring(file.lastIndexOf('.') + 1))
                .put("isFavoured", favoured ? "1" : "0")
                .put("fileUrl", s.url("/youjiao/mobile/Common.action?downloadLibrary=&tokenId=" + req.param("tokenId")
                        + "&libId=" + lib.getString("libId")))
                .put("fileSize", (data.length + 1023) / 1024 + "KB");
    }

    /** The teacher's libIds under key (libraryFavours or libraryDownloads), made on first use. */
    private static JSONArray ids(StubServer s, String key, JSONObject t) throws Exception {
        JSONObject byUser = s.state.getJSONObject(key);
        if (!byUser.has(t.getString("userId"))) {
            byUser.put(t.getString("userId"), new JSONArray());
        }
        return byUser.getJSONArray(t.getString("userId"));
    }

    private static int indexOf(JSONArray ids, String id) throws Exception {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(id)) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Uploads a new avatar image and syncs the new URL across the app, reporting each step to the
 * activity's handler by message code. The session is refreshed first; the file named in the bundle
 * is then posted with the session token, and the JSON reply's errorCode decides the result. On
 * errorCode 0 the old avatar is purged from the image caches and the new URL is written to the
 * activity, the session, the stored profile and the RongIM user cache before success 1 is sent.
 * Code 10005 sends 6, and other failures send 2 or 5.
 */
package com.mirodor.classmate.yjt.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.ProfileInfo;
import com.mirodor.classmate.yjt.model.SessionManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload a new personal avatar image to the server
 */
final class PersonalInfomationPortraitUploadTask implements Runnable {
    /**
     * PersonalInfomationActivity that creates this object
     */
    final PersonalInfomationActivity personalInfomationActivity;

    /**
     * Bundle holding the path of the image to upload
     */
    private final Bundle portraitBundle;

    /**
     * @param personalInfomationActivity
     *            PersonalInfomationActivity that creates this object
     * @param portraitBundle
     *            Bundle holding the path of the image to upload
     */
    PersonalInfomationPortraitUploadTask(
            PersonalInfomationActivity personalInfomationActivity,
            Bundle portraitBundle) {
        this.personalInfomationActivity = personalInfomationActivity;
        this.portraitBundle = portraitBundle;
    }

    /**
     * Run upload task
     */
    @Override
    public final void run() {
        // Message 0 makes the handler show the uploading progress dialog; each outcome handled
        // below sends one more message, and each of those dismisses it.
        personalInfomationActivity.handler.sendEmptyMessage(0);
        try {
            // The session is refreshed before tokenId is read below, so the upload carries the
            // current token; a false result sends 5 and stops, and an exception sends 2 and stops.
            if (!TeacherService.autoLogin(personalInfomationActivity)) {
                personalInfomationActivity.handler.sendEmptyMessage(5);
                return;
            }
        } catch (Exception e) {
            personalInfomationActivity.handler.sendEmptyMessage(2);
            Log.d(PersonalInfomationActivity.logTag,
                    "Exception:" + e.getMessage());
            e.printStackTrace();
            return;
        }
        // The image path is read from the bundle's restorePath entry, which the caller must have
        // filled.
        String portraitPath = portraitBundle.getString("restorePath");
        File file = new File(portraitPath);

        String tokenId = SessionManager.getInstance().getTokenId();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("tokenId", tokenId);

        String responseMsg = HttpUtils
                .uploadFile("http://203.0.113.10:80/portal/mobile/Common.action?submitPortraitFile=",
                        paramsMap, file);
        // response message
        if (null == responseMsg) {
            // A null reply from uploadFile is treated as a failed upload and sent as code 2.
            personalInfomationActivity.handler.sendEmptyMessage(2);
            Log.d(PersonalInfomationActivity.logTag, "responseMsg is null");
        } else {
            try {
                JSONObject resJSONObj = new JSONObject(responseMsg);
                String portraitUrl = null;
                // getInt throws JSONException when errorCode is absent, and the catch at the end
                // reports that as failure 2.
                int errorCode = resJSONObj.getInt("errorCode");
                if (errorCode == 0) {

                    portraitUrl = resJSONObj.getString("portraitUrl");
                    // An empty portraitUrl skips every cache and profile update but still falls
                    // through to success message 1.
                    if (!TextUtils.isEmpty(portraitUrl)) {
                        // drop the old avatar from the image caches
                        MemoryCache memoryCache = ImageLoader
                                .getInstance().getMemoryCache();
                        DiskCache diskCache = ImageLoader
                                .getInstance().getDiskCache();

                        // avatarUrl still holds the old address here, so both caches are purged by
                        // the old key before the field is overwritten; swapping these steps would
                        // purge the new address instead and leave the old image showing.
                        if (memoryCache != null) {
                            MemoryCacheUtils
                                    .removeFromCache(personalInfomationActivity.avatarUrl,
                                            memoryCache);
                        }

                        if (diskCache != null) {
                            File cacheFile = diskCache
                                    .get(personalInfomationActivity.avatarUrl);
                            if (cacheFile != null && cacheFile.exists()) {
                                cacheFile.delete();
                            }
                        }

                        // The new URL goes to the activity field, the session, the stored profile
                        // when one exists for this user id, and RongIM's user info cache, so every
                        // copy agrees.
                        personalInfomationActivity.avatarUrl = portraitUrl;
                        SessionManager.getInstance().setAvatarUrl(
                                personalInfomationActivity.avatarUrl);
                        String userId = SessionManager.getInstance().getUserId();
                        String userName = SessionManager.getInstance().getUserName();
                        ProfileInfo profileInfo = MyApplication
                                .getDataManager().getProfile(userId);
                        if (profileInfo != null) {
                            profileInfo
                                    .setAvatarUrl(personalInfomationActivity.avatarUrl);
                            MyApplication.getDataManager().saveProfile(profileInfo.getProfileData(),
                                    userId);
                        }
                        RongIM.getInstance().refreshUserInfoCache(
                                new UserInfo(userId, userName, Uri
                                        .parse(portraitUrl)));
                        Log.d("--0009--", "portraitUrl" + portraitUrl);
                    } else {
                        Log.d("--0009--", "portraitUrl" + portraitUrl);
                    }
                    // Sent after the field update, so the handler's loadAvatar sees the new URL.
                    personalInfomationActivity.handler.sendEmptyMessage(1);
                    Log.d(PersonalInfomationActivity.logTag, "submit|"
                            + responseMsg);
                } else if (errorCode == 10005) {
                    // account logged in elsewhere
                    personalInfomationActivity.handler.sendEmptyMessage(6);
                } else {
                    // Any errorCode other than 0 or 10005 counts as a plain upload failure.
                    personalInfomationActivity.handler.sendEmptyMessage(2);
                    Log.d(PersonalInfomationActivity.logTag, "submit|"
                            + responseMsg);
                }
            } catch (JSONException e) {
                // A malformed reply, or one missing errorCode or portraitUrl, ends here as failure
                // 2.
                personalInfomationActivity.handler.sendEmptyMessage(2);
                Log.d(PersonalInfomationActivity.logTag,
                        "JSONException:" + e.getMessage());
                e.printStackTrace();
            }
        }

    }

}

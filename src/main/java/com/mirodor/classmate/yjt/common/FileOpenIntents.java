package com.mirodor.classmate.yjt.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.mirodor.classmate.yjt.ui.MediaPlayerActivity;
import com.mirodor.classmate.yjt.ui.VideoPlayerActivity;

import java.io.File;
import java.util.Locale;

/**
 * Intents that open a local file: videos in VideoPlayerActivity, audio in MediaPlayerActivity, other files
 * in the app that views their type.
 */
public final class FileOpenIntents {
    private FileOpenIntents() {
    }

    /**
     * @param type the file's MIME type or its extension
     * @return null when the type is unknown
     */
    public static Intent getOpenFileIntent(String path, String type) {
        String mime = type == null || type.contains("/") ? type
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.toLowerCase(Locale.ROOT));
        if (mime == null) {
            return null;
        }
        Intent intent = new Intent();
        if (mime.startsWith("video/") || mime.startsWith("audio/")) {
            intent.setClassName("com.mirodor.classmate.yjt",
                    (mime.startsWith("video/") ? VideoPlayerActivity.class : MediaPlayerActivity.class).getName());
            intent.putExtra("path", path);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), mime);
        }
        return intent;
    }
}

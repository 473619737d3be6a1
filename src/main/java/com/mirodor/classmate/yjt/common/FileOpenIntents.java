package com.mirodor.classmate.yjt.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/** Intents that open a local file in the app that views its type. */
public final class FileOpenIntents {
    private FileOpenIntents() {
    }

    /** @return null when the extension's type is unknown */
    public static Intent getOpenFileIntent(String path, String extension) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return mime == null ? null : new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), mime);
    }
}

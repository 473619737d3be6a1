/*
 * Listener given to the Rong photo fragment that stores the downloaded image's Uri in
 * PhotoActivity's downloadedUri field.
 */
package com.mirodor.classmate.yjt.chat;

import android.net.Uri;

import io.rong.imkit.tools.PhotoFragment;

final class PhotoDownloadHandler
        implements PhotoFragment.PhotoDownloadListener {
    final PhotoActivity activity;

    PhotoDownloadHandler(PhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed download leaves downloadedUri unchanged.
     */
    @Override
    public final void onDownloadError() {
    }

    @Override
    public final void onDownloaded(Uri uri) {
        this.activity.downloadedUri = uri;
    }
}

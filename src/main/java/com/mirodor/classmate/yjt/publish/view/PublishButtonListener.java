/*
 * Publish tap handler: removes the saved temporary image copy from preferences, then starts a new
 * thread running PublishRunnable.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.content.Context;
import android.view.View;

final class PublishButtonListener implements View.OnClickListener {
    final PublishActivity activity;

    PublishButtonListener(PublishActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.getSharedPreferences("myApp", Context.MODE_PRIVATE).edit().remove("pref_temp_images").commit();
        new Thread(new PublishRunnable(this)).start();
    }
}

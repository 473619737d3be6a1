/*
 * Opens a tapped attachment from ChooseActivity's list in an external viewer. The local path comes
 * from HttpUtils.getAttachmentPath for the attachment and class id. A missing file, a null intent
 * from FileOpenIntents and an exception from startActivity each end in a different toast.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.common.FileOpenIntents;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.Attachment;

import java.io.File;

final class OpenAttachmentItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseActivity activity;

    OpenAttachmentItemClickListener(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View v,
                            final int position, long id) {
        // position indexes activity.attachments, so it must match the list adapter's order; a null
        // entry makes the tap do nothing.
        Attachment attachment = (Attachment) activity.attachments.get(position);

        if (null != attachment) {

            String file = HttpUtils.getAttachmentPath(attachment, activity.classId);

            File f = new File(file);
            if (!f.exists()) {
                Toast.makeText(activity,
                        activity.getString(R.string.file_not_exist),
                        Toast.LENGTH_SHORT).show();
            } else {
                // 打开
                Intent intent = FileOpenIntents.getOpenFileIntent(file,
                        attachment.getMimeType());
                // startActivity throws ActivityNotFoundException when no app handles the intent,
                // so the failure is caught and shown as open_failed instead of crashing the
                // activity.
                try {
                    if (intent != null) {
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity,
                                activity.getString(R.string.not_support_now),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity,
                            activity.getString(R.string.open_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

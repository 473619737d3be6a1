/*
 * Opens the tapped attachment with an outside app chosen by its MIME type, resolving the local
 * path from the attachment and activity.classId.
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

final class FileItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
  final AnswerActivity activity;
  
  FileItemClickListener(AnswerActivity answerActivity)
  {
    activity = answerActivity;
  
  }
  
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    Attachment attachment = (Attachment)activity.attachmentList.get(position);
    if (attachment != null)
    {
      String filePath = HttpUtils.getAttachmentPath(attachment, activity.classId);
      File file = new File(filePath);
      // Only files already on disk can be opened; a missing file gives a toast and no intent.
      if (!file.exists()) {
        Toast.makeText(activity, activity.getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
      } else {
        Intent intent = FileOpenIntents.getOpenFileIntent(filePath, attachment.getMimeType());
        // getOpenFileIntent returns null for types it cannot handle, and startActivity throws when
        // no installed app accepts the intent, so both end in a toast instead of a crash.
        try {
	        if (intent != null) {
	          activity.startActivity(intent);
	        
	        }
	        else {
	        	Toast.makeText(activity,activity.getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
	        }
	     
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity,activity.getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
		}
      
      }
    }
  }
}

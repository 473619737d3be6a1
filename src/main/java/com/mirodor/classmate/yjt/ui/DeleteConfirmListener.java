/*
 * Deletes the answer at activity.selectedIndex once the user confirms, removing its file for
 * non-text answers, then saves the list and refreshes the chat adapter.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.DialogInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.ImageCache;
import com.mirodor.classmate.yjt.model.ChatMessage;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
  final AnswerActivity activity;
  
  DeleteConfirmListener(AnswerActivity answerActivity)
  {
    this.activity = answerActivity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    // An index outside the list, such as -1, makes the confirmation do nothing.
    if ((activity.selectedIndex >= 0) && (activity.selectedIndex < activity.answerList.size()))
    {
      ChatMessage message = activity.answerList.get(activity.selectedIndex);
      // non-text answers also have a file to remove
      if (!message.getType().equals("1"))
      {
        String path = new StringBuilder(String.valueOf(activity.getAssignmentAnswerDir())).append(message.getContent()).toString();
        HttpUtils.deleteFile(new File(path));
        // Both image caches are cleared so a removed picture is not shown again from memory.
        ImageLoader.getInstance().clearMemoryCache();
        ImageCache.getInstance().clear();
      }
      // The message is removed only after its path was read, and saving comes before the adapter
      // update.
      activity.answerList.remove(activity.selectedIndex);
      activity.saveAnswers();
      activity.chatAdapter.updateData(activity.answerList, activity.assignmentId, activity.questionId, activity.studentId, activity.classId, activity.mode);
   
    }
  }
}

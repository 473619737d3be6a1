/*
 * Turns the trimmed text in messageInput into one or more text answers of type "1", then saves and
 * refreshes the chat list once.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.ChatMessage;

final class SendClickListener implements View.OnClickListener {
    final AnswerActivity activity;
    
    SendClickListener(AnswerActivity answerActivity) {
      activity = answerActivity;
    }
    
    public final void onClick(View view) {
      // Whitespace-only input trims to empty and is ignored without clearing the box.
      String text = activity.messageInput.getText().toString().trim();
      if (text.length() > 0) {
        activity.messageInput.setText("");
        // Up to 500 characters make a single answer; longer text is split by HttpUtils.splitText
        // and any empty piece is skipped.
        if (text.length() > 500) {
          // long text is sent as several answers
          String[] parts = HttpUtils.splitText(text);
          int i = 0;
          int j = parts.length;
          while (i < j) {
             String part = parts[i];
             if (part.length() > 0) {
               ChatMessage answer = activity.createAnswer("1");
               answer.setContent(part);
               activity.answerList.add(answer);
             
             }
             i++;
          }
        } else {
          ChatMessage answer = activity.createAnswer("1");
          answer.setContent(text);
          activity.answerList.add(answer);
        }
        // Saving and the adapter update run once, after all parts are added.
        activity.saveAnswers();
        activity.chatAdapter.updateData(activity.answerList, activity.assignmentId, activity.questionId, activity.studentId,
          activity.classId, activity.mode);
      }
    }
  }

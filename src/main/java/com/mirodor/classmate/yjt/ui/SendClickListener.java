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
      // Whitespace-only input is ignored and left in the box; length checks use the trimmed text.
      String text = activity.messageInput.getText().toString().trim();
      if (text.length() > 0) {
        activity.messageInput.setText("");
        // Example: 501 trimmed characters are split. Each non-empty part becomes its own type "1"
        // answer.
        if (text.length() > 500) {
          // long text is sent as several answers
          String[] parts = HttpUtils.splitText(text);
          String[] partsCopy = parts;
          int i = 0;
          int j = partsCopy.length;
          while (i < j) {
             String part = partsCopy[i];
             if (part.length() > 0) {
               ChatMessage nMessage2 = activity.createAnswer("1");
               nMessage2.setContent(part);
               activity.answerList.add(nMessage2);
             
             }
             i++;
          }
        } else {
          ChatMessage nMessage1 = activity.createAnswer("1");
          nMessage1.setContent(text);
          activity.answerList.add(nMessage1);
        }
        // Saved and refreshed once, after all parts are added.
        activity.saveAnswers();
        activity.chatAdapter.updateData(activity.answerList, activity.assignmentId, activity.questionId, activity.studentId,
          activity.classId, activity.mode);
      }
    }
  }

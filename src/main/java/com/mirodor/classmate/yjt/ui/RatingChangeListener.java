/*
 * Copies every rating change into answerRecord as a string, so 3.5 is stored as "3.5" and 4 as
 * "4.0"; fromUser is ignored.
 */
package com.mirodor.classmate.yjt.ui;

import android.widget.RatingBar;

final class RatingChangeListener implements android.widget.RatingBar.OnRatingBarChangeListener
{
  final AnswerActivity activity;
  
  RatingChangeListener(AnswerActivity answerActivity)
  {
    activity = answerActivity;
  }
  
  public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
  {
    activity.answerRecord.setRating(String.valueOf(rating));
  }
}

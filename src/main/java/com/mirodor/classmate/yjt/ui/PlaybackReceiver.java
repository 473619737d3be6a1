/*
 * Reacts to "NEW_NOTICE_FLAG" broadcasts carrying a list position and answer type: in mode 0 a
 * type "1" item opens the delete dialog, type "2" plays a video, and anything else toggles audio
 * playback. Playback state lives in the activity's playingIndex, isPlaying and mediaPlayer, which
 * VoiceCompletionListener resets when a clip ends.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirodor.classmate.yjt.model.ChatMessage;

import java.io.File;

final class PlaybackReceiver extends BroadcastReceiver
  {  
	final AnswerActivity activity;
    PlaybackReceiver(AnswerActivity activity){
    			this.activity = activity;
    }
     
    public void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equals("NEW_NOTICE_FLAG"))
      {
    				
    	  Bundle extras = intent.getExtras();
    	  int position = extras.getInt("POSITION");
    	  String type = extras.getString("type");
    	  // The message is read before any branch, so POSITION must be a valid index into
    	  // answerList even when only the delete dialog opens.
    	  ChatMessage message = activity.answerList.get(position);
          if (this.activity.mode == 0 && type != null && type.equals("1"))
          {
            activity.showDeleteDialog(position);
          } else {
	          if ((type != null) && (type.equals("2")))
	          {
	            String path = new StringBuilder(
	              String.valueOf(activity.getAssignmentAnswerDir()))
	              .append(File.separator)
	              .append(message.getContent())
	              .toString();
	            activity.playVideo(path);
	        
	          }
	          else 
	          {
	            // tapping the playing item stops it, any other item starts playing
	            try
	            {
		            if ((activity.isPlaying) && (activity.playingIndex == position))
		            {
		              activity.playingIndex = -1;
		              activity.mediaPlayer.reset();
		              activity.stopPlayback();
		              activity.playAnimationAt(-1);
		            
		            }
		            else
		            {
		              activity.playingIndex = position;
		              activity.playAudio(new StringBuilder(String.valueOf(activity.getAssignmentAnswerDir())).append(message.getContent()).toString());
		              activity.playAnimationAt(position);
		            
		            }
	            }
	            catch (Exception e)
	            {
		          // If starting playback throws, state is reset as for a stop so no item stays
		          // marked as playing.
		          activity.playingIndex = -1;
		          activity.stopPlayback();  
		          activity.playAnimationAt(-1);
	            
	            }
	            // The completion listener is attached after each audio toggle, so a clip that ends
	            // by itself also resets the state.
	            activity.mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this));
	          }
          }
        }
    }
  }

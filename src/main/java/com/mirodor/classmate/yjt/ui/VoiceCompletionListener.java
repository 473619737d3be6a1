/*
 * When a clip ends, clears the playing index, resets the shared mediaPlayer and stops the
 * animation, the same steps PlaybackReceiver takes when the playing item is tapped.
 */
package com.mirodor.classmate.yjt.ui;

import android.media.MediaPlayer;

final class VoiceCompletionListener implements MediaPlayer.OnCompletionListener{
    final PlaybackReceiver owner;
    VoiceCompletionListener(PlaybackReceiver receiver){
    	 this.owner = receiver;
    }
    
    public void onCompletion(MediaPlayer player)
    {
      owner.activity.playingIndex = -1;
      owner.activity.mediaPlayer.reset();
      owner.activity.stopPlayback();
      owner.activity.playAnimationAt(-1);
     
    }
  }

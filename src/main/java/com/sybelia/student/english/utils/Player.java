/*
 * Wraps one MediaPlayer for audio from a URL stored beforehand. setUrl must come before play,
 * which resets the player, sets the source and prepares it synchronously, printing any error.
 */
package com.sybelia.student.english.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class Player {
    public MediaPlayer mediaPlayer;
    private String videoUrl;
    private boolean pause;

    public Player(){
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
    }

    public void setUrl(String url){
        videoUrl=url;
    }

    public void play(){
        playNet(0);
    }

    public void stop(){
        if(mediaPlayer !=null) {
            mediaPlayer.stop();
        }
    }


    private void playNet(int currentPosition) {
        try {
            // reset returns the player to idle so a new source can be set after earlier use.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

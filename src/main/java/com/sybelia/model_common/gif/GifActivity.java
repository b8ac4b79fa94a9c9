/*
 * Shows a two-second splash picked by the integer "type" extra, plays a short sound, then returns
 * that type to the caller and closes. onCreate reveals one of six RelativeLayouts, starts the
 * sound through startDing and schedules the close on a Handler. The caller gets RESULT_OK with a
 * "type" extra. Back is ignored, so the timer is the only exit, and onDestroy frees the player.
 */
package com.sybelia.model_common.gif;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.sybelia.model_common.R;

public class GifActivity extends Activity {

    private MediaPlayer mp;
    RelativeLayout rl1;
    RelativeLayout rl2;
    RelativeLayout rl3;
    RelativeLayout rl4;
    RelativeLayout rl5;
    RelativeLayout rl6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        rl5 = (RelativeLayout) findViewById(R.id.rl5);
        rl6 = (RelativeLayout) findViewById(R.id.rl6);
        // A missing extra gives 0, the first layout. A value outside 0 to 5 matches no case, so
        // nothing is shown or played, but the activity still closes after the delay.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 0:
                rl1.setVisibility(View.VISIBLE);
                startDing(1);
                break;
            case 1:
                rl2.setVisibility(View.VISIBLE);
                startDing(1);
                break;
            case 2:
                rl3.setVisibility(View.VISIBLE);
                startDing(1);
                break;
            case 3:
                rl4.setVisibility(View.VISIBLE);
                startDing(1);
                break;
            case 4:
                rl5.setVisibility(View.VISIBLE);
                startDing(1);
                break;
            case 5:
                rl6.setVisibility(View.VISIBLE);
                // Only type 5 passes 0 and plays the error clip; types 0 to 4 pass 1 and play zc.
                startDing(0);
                break;
        }
        // Return the type to the caller and close after two seconds
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // type is captured from onCreate. setResult comes before finish so the extra
                // reaches the caller.
                Intent intent = new Intent();
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return false;
            }
        }).sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Any value other than 1 selects the error clip. A call while mp is already set does nothing,
     * so at most one sound plays per activity.
     */
    private void startDing(int resid) {
        if (mp == null) {
            if (resid == 1) {
                mp = MediaPlayer.create(this, R.raw.zc);
            } else {
                mp = MediaPlayer.create(this, R.raw.error);
            }
            mp.start();
        }
    }

    /**
     * Left empty so Back cannot close the screen before the result is set.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.stop();
            mp.release();
            // Clearing mp after release marks the player as gone.
            mp = null;
        }
    }
}

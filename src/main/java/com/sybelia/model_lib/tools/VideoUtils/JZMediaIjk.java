package com.sybelia.model_lib.tools.VideoUtils;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * The media engine behind VideoPlayActivityNew's player. The code names an ijkplayer-based
 * JZMediaInterface; ijkplayer is not served, so this one plays on Android's own MediaPlayer: it is
 * Jiaozi's JZMediaSystem (prepare, play, pause, seek, speed, volume and the player callbacks),
 * under the name the code uses.
 */
public class JZMediaIjk extends JZMediaSystem {

    public JZMediaIjk(Jzvd jzvd) {
        super(jzvd);
    }
}

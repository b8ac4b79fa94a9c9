package com.sybelia.launcher;

import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The host's camcorder and microphone (devices it doesn't have): a back camera, camera views whose
 * surface comes when they are shown, video views that play what they are handed, and a MediaRecorder that writes its output file when stopped, an MP4 as long
 * as the take (silent sound at 64 kbit/s; with the camera, frames at 2 Mbit/s that show nothing).
 * Used by the launcher and by the tests of the recording screens (the recorder through @Config(shadows)).
 */
public final class HostMedia {
    private HostMedia() { }

    /** The device's back camera (call at the start of a run or test). */
    public static void install() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** A recorder that writes what it took: the MP4 box header and the take's bytes. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private long startedAt;

        @Implementation
        @Override
        protected void start() {
            super.start();
            startedAt = SystemClock.elapsedRealtime();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            long ms = SystemClock.elapsedRealtime() - startedAt;
            int bytesPerSecond = getCamera() != null || getVideoSource() != 0 ? 256 * 1024 : 8 * 1024;
            int data = (int) (ms * bytesPerSecond / 1000);
            ByteBuffer b = ByteBuffer.allocate(32 + data);
            b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isomiso2".getBytes(StandardCharsets.US_ASCII));
            b.putInt(8 + data).put("mdat".getBytes(StandardCharsets.US_ASCII));
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(b.array());
            } catch (IOException e) {
                throw new IllegalStateException("stop failed: " + e);
            }
        }
    }


    /** The surface of a camera view (not a video view, which the host plays by itself) comes when it is shown: its holder's callbacks hear surfaceCreated once. */
    public static void showSurfaces(View root) {
        if (root instanceof SurfaceView && !(root instanceof android.widget.VideoView) && root.isShown() && created.add(root)) {
            ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(root)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback c : h.getCallbacks().toArray(new SurfaceHolder.Callback[0])) c.surfaceCreated(h);
        }
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) showSurfaces(((ViewGroup) root).getChildAt(i));
    }

    /** A video view plays what it was handed: once it has a video, its player is prepared and it hears onPrepared. */
    public static void playVideos(View root) {
        if (root instanceof VideoView && root.isShown()) {
            ShadowVideoView v = Shadow.extract(root);
            // setVideoURI(uri, headers) keeps the address in the view itself
            Object uri = v.getVideoURIString() != null ? v.getVideoURIString() : ReflectionHelpers.getField(root, "mUri");
            if (uri != null && v.getOnPreparedListener() != null && created.add(root)) {
                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(uri.toString());
                    mp.prepare();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                v.getOnPreparedListener().onPrepared(mp);
            }
        }
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) playVideos(((ViewGroup) root).getChildAt(i));
    }

    private static final java.util.Set<View> created = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<View, Boolean>());
}

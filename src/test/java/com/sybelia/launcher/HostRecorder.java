package com.sybelia.launcher;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The host's camcorder and microphone (devices it doesn't have): a back camera, surfaces that are
 * created when shown, and a MediaRecorder that writes its output file when stopped, an MP4 as long
 * as the take (silent sound at 64 kbit/s; with the camera, frames at 2 Mbit/s that show nothing).
 * Used by the launcher and by the tests of the recording screens through @Config(shadows).
 */
public final class HostRecorder {
    private HostRecorder() { }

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

    /** A surface is there while its view is attached to a shown window. */
    @Implements(SurfaceView.class)
    public static class Surface extends ShadowSurfaceView {
        @Implementation
        @Override
        protected void onAttachedToWindow() {
            FakeSurfaceHolder h = getFakeSurfaceHolder();
            for (SurfaceHolder.Callback c : h.getCallbacks().toArray(new SurfaceHolder.Callback[0])) c.surfaceCreated(h);
        }

    }
}

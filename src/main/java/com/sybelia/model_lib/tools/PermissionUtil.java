package com.sybelia.model_lib.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;

import com.sybelia.model_lib.base.BaseApplication;

/**
 * Probes whether the microphone and the camera can really be used (some systems grant a
 * permission and still hand out no data).
 */
public class PermissionUtil {
    public static final int STATE_RECORDING = -1;
    public static final int STATE_NO_PERMISSION = -2;
    public static final int STATE_SUCCESS = 1;

    /**
     * Starts a short AudioRecord and reads from it: 1 when sound data comes, -1 when the
     * recorder could not start (in use or refused), -2 when the permission is missing or no data
     * arrives.
     */
    public static int getRecordState() {
        Context context = BaseApplication.getContext();
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return STATE_NO_PERMISSION;
        }
        int minBuffer = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minBuffer <= 0) {
            minBuffer = 4096;
        }
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBuffer * 4);
        } catch (RuntimeException e) {
            return STATE_NO_PERMISSION;
        }
        try {
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return STATE_NO_PERMISSION;
            }
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return STATE_RECORDING;
            }
            short[] buffer = new short[minBuffer];
            int read = audioRecord.read(buffer, 0, buffer.length);
            return read > 0 ? STATE_SUCCESS : STATE_NO_PERMISSION;
        } catch (RuntimeException e) {
            return STATE_RECORDING;
        } finally {
            try {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
            } catch (RuntimeException ignored) {
                // already stopped
            }
            audioRecord.release();
        }
    }

    /** True when the camera permission is granted and the camera opens. */
    public static boolean cameraIsCanUse() {
        Context context = BaseApplication.getContext();
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        Camera camera = null;
        try {
            camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.getParameters();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}

/*
 * Keeps one camera, one recorder and one player at a time, and the view is always in one of three
 * states on the same surface: camera preview, recording, or looped playback of the last clip. The
 * surface callbacks open the camera when the surface appears, unless a clip is loaded, and free it
 * when the surface goes, cancelling any take in progress; onDetachedFromWindow frees everything
 * without listener calls. A main-thread handler ticks once a second while recording and ends the
 * take at the limit. The recorder borrows the camera through unlock and returns it with lock in
 * stopRecorder, while playback releases the camera entirely.
 */
package com.sybelia.model_common.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.List;

/**
 * Camera recording view: a SurfaceView showing the back camera's preview. startRecord records
 * video and sound with MediaRecorder into an .mp4 of the app's files (at most {@link #MAX_TIME}
 * seconds, then it ends by itself); endRecord keeps the clip, reports it through
 * {@link RecorderListener#recordSuccess(File)} and plays it back in a loop in the same surface;
 * cancelRecord throws it away; destoryMediaPlayer ends the playback and brings the preview back.
 *
 * Where no camera can be opened (no camera, permission refused, no surface yet) startRecord shows
 * a toast and reports nothing, so the screen stays as it was. A clip that stays empty is
 * reported as recordCancel.
 */
public class VideoRecorderView extends SurfaceView implements SurfaceHolder.Callback {

    /** Events of the recorder, in the order recordStart, recording..., recordStop + recordSuccess or recordCancel. */
    public interface RecorderListener {
        /** Once a second while recording: the limit and the seconds recorded so far. */
        void recording(int maxtime, int nowtime);

        /** The clip was kept; the file holds it. */
        void recordSuccess(File videoFile);

        /** Recording ended (endRecord or the time limit). */
        void recordStop();

        /** Recording was thrown away (cancelRecord, or the clip stayed empty). */
        void recordCancel();

        /** Recording started. */
        void recordStart();

        /** Playback of the recorded clip ended (destoryMediaPlayer). */
        void videoStop();

        /** Playback of the recorded clip started. */
        void videoStart();
    }

    /** Longest clip, in seconds. */
    public static final int MAX_TIME = 30;
    private static final String TAG = "VideoRecorderView";

    /**
     * Bound to the main looper, so tick and the listener calls it makes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceHolder surfaceHolder;
    /**
     * True only between surfaceCreated and surfaceDestroyed; openCamera and startRecord refuse to
     * start without it because the preview needs a live surface.
     */
    private boolean surfaceReady;
    private Camera camera;
    /**
     * Stays -1 until openCamera picks a camera; profile() reads it, so profile() is only reached
     * after openCamera succeeded.
     */
    private int cameraId = -1;
    /**
     * Angle used for both the preview and the recorded file's orientation hint; displayOrientation
     * recomputes it each time a camera opens, and it is 90 until then.
     */
    private int orientation = 90;
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    /**
     * The clip being recorded or played; deleteRecordFile clears it, and a kept clip stays here
     * until the next take replaces it.
     */
    private File recordFile;
    private boolean recording;
    private int seconds;
    private RecorderListener recorderListener;

    /**
     * Re-posts itself every 1000 ms while recording. The first post comes 1 s after start, so
     * seconds counts 1, 2, ...; on the 30th run recording(30, 30) is reported and then endRecord
     * stops the take. The recording check drops a run still queued after the take ended.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            seconds++;
            if (recorderListener != null) {
                recorderListener.recording(MAX_TIME, seconds);
            }
            if (seconds >= MAX_TIME) {
                endRecord();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VideoRecorderView(Context context) {
        super(context);
        init();
    }

    public VideoRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Registers for the surface callbacks before the surface exists, so surfaceCreated reaches
     * this view; the screen is kept on through a take.
     */
    private void init() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        setKeepScreenOn(true);
    }

    public void setRecorderListener(RecorderListener recorderListener) {
        this.recorderListener = recorderListener;
    }

    public boolean isRecording() {
        return recording;
    }

    // ---------------------------------------------------------------- surface

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // With a clip loaded, the surface is handed back to the player that surfaceDestroyed
        // detached; otherwise the camera preview starts.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDisplay(holder);
            } catch (RuntimeException e) {
                Log.w(TAG, "setDisplay", e);
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // A take cannot go on without its preview surface, so it is cancelled, which deletes the
        // file and reports recordCancel.
        if (recording) {
            cancelRecord();
        }
        if (mediaPlayer != null) {
            try {
                // The player is kept but detached from the dying surface; surfaceCreated attaches
                // it again.
                mediaPlayer.setDisplay(null);
            } catch (RuntimeException e) {
                Log.w(TAG, "setDisplay(null)", e);
            }
        }
        // The camera is freed whenever the surface goes; surfaceCreated or restartPreview opens it
        // again.
        releaseCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so it cannot fire on a detached view.
        handler.removeCallbacksAndMessages(null);
        // Unlike cancelRecord, this ends the take silently, with no listener call and no
        // restartPreview, since the view is going away.
        if (recording) {
            recording = false;
            stopRecorder();
            deleteRecordFile();
        }
        releasePlayer();
        releaseCamera();
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- API

    /** Starts recording; see the class comment for what happens without a camera. */
    public void startRecord() {
        // A second start while recording is ignored.
        if (recording) {
            return;
        }
        if (mediaPlayer != null) {
            // A new take while the last one is still playing: back to the camera first.
            releasePlayer();
        }
        // openCamera returns at once when the camera is already open, so a running preview is
        // reused.
        if (!surfaceReady || !openCamera()) {
            toast("无法打开相机，请检查相机权限");
            return;
        }
        // The name carries the current time in ms, so each take gets its own file and an earlier
        // kept clip is not overwritten.
        recordFile = newRecordFile();
        try {
            // MediaRecorder can only use an unlocked camera; stopRecorder locks it again.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            // MediaRecorder needs the sources set before setProfile or setOutputFormat, so this
            // order must stay.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            CamcorderProfile profile = profile();
            // With a profile, the bit rate is capped at 2 * 1024 * 1024 = 2,097,152 bits/s: a
            // profile above that is lowered to it, one below it keeps its own rate.
            if (profile != null) {
                mediaRecorder.setProfile(profile);
                // Keeps a 30 s clip at a few MB for the chunked upload.
                mediaRecorder.setVideoEncodingBitRate(Math.min(profile.videoBitRate, 2 * 1024 * 1024));
            } else {
                // Without any profile the recorder is set up by hand: MP4, H.264 video, AAC sound,
                // 640x480, at the same 2,097,152 bits/s.
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setVideoSize(640, 480);
                mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            }
            // Stored as a rotation flag in the file so players show the clip upright; the frames
            // themselves are not turned.
            mediaRecorder.setOrientationHint(orientation);
            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
            // The recorder draws on the surface that already shows the camera preview.
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            // prepare must follow every setting and come before start; a failure anywhere in this
            // chain lands in the catch.
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.w(TAG, "startRecord", e);
            // Frees a half-built recorder, locks the camera back and removes the file; recording
            // is still false, so no listener is called.
            stopRecorder();
            deleteRecordFile();
            toast("录制失败，请检查相机和录音权限");
            return;
        }
        // State and listener change only after start succeeded.
        recording = true;
        seconds = 0;
        if (recorderListener != null) {
            recorderListener.recordStart();
        }
        // Removing first keeps at most one tick queued.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    /** Ends recording and keeps the clip. Does nothing when not recording. */
    public void endRecord() {
        if (!recording) {
            return;
        }
        // Cleared before stopRecorder, so a tick already queued sees the take as over.
        recording = false;
        handler.removeCallbacks(tick);
        boolean stopped = stopRecorder();
        File file = recordFile;
        // The clip is kept only when stop succeeded and wrote bytes; a take stopped before its
        // first frame makes stop throw, stopped is false, and the take is treated as a cancel.
        if (stopped && file != null && file.exists() && file.length() > 0) {
            // recordStop comes before recordSuccess, and playback starts whether or not a listener
            // is set.
            if (recorderListener != null) {
                recorderListener.recordStop();
                recorderListener.recordSuccess(file);
            }
            // playVideo frees the camera before the player takes the surface.
            playVideo(file);
        } else {
            deleteRecordFile();
            toast("录制失败，请重新录制");
            if (recorderListener != null) {
                recorderListener.recordCancel();
            }
            // The camera stays open and is locked again by stopRecorder, so here only the preview
            // needs to restart.
            restartPreview();
        }
    }

    /** Ends recording and throws the clip away. Does nothing when not recording. */
    public void cancelRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(tick);
        stopRecorder();
        deleteRecordFile();
        if (recorderListener != null) {
            recorderListener.recordCancel();
        }
        // Back to the preview unless the activity is finishing.
        restartPreview();
    }

    /**
     * Ends the playback of the recorded clip (and a recording still running) and shows the
     * camera preview again, unless the screen is closing.
     */
    public void destoryMediaPlayer() {
        if (recording) {
            // The take is thrown away before the player is dropped.
            cancelRecord();
        }
        if (mediaPlayer != null) {
            // videoStop is reported only when a player existed.
            releasePlayer();
            if (recorderListener != null) {
                recorderListener.videoStop();
            }
        }
        // Runs even when nothing was playing, so the call also opens or restarts the preview.
        restartPreview();
    }

    // ---------------------------------------------------------------- camera

    private boolean openCamera() {
        // An open camera is already previewing, so nothing is redone.
        if (camera != null) {
            return true;
        }
        if (!surfaceReady) {
            return false;
        }
        try {
            int count = Camera.getNumberOfCameras();
            if (count <= 0) {
                return false;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Camera 0 is the fallback when none faces back, for example on a device with only a
            // front camera.
            cameraId = 0;
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            // Reloads info for the chosen id, since after a loop with no back camera it holds the
            // last camera read.
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            if (camera == null) {
                return false;
            }
            // Computed before the preview starts so the preview and the recording use one angle.
            orientation = displayOrientation(info);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous video focus is set only where the camera lists it; otherwise its default
            // focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.setParameters(parameters);
            }
            camera.setDisplayOrientation(orientation);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "openCamera", e);
            // A camera opened before the failure is freed, so camera is null whenever this method
            // returns false.
            releaseCamera();
            return false;
        }
    }

    /**
     * Does nothing without a camera; each step is tried on its own, so a failing stopPreview still
     * lets release run, and camera ends null.
     */
    private void releaseCamera() {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
            camera.setPreviewDisplay(null);
        } catch (Exception e) {
            Log.w(TAG, "stopPreview", e);
        }
        try {
            camera.release();
        } catch (RuntimeException e) {
            Log.w(TAG, "release camera", e);
        }
        camera = null;
    }

    private void restartPreview() {
        // No preview on a finishing activity, so the camera is not reopened on a closing screen.
        if (isClosing()) {
            return;
        }
        if (camera != null) {
            try {
                // A preview that fails to restart is recovered by reopening the camera from
                // scratch.
                camera.startPreview();
            } catch (RuntimeException e) {
                Log.w(TAG, "startPreview", e);
                releaseCamera();
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    /**
     * Turns the display rotation into the camera angle. Back camera, sensor at 90, display at 0:
     * (90 - 0 + 360) % 360 = 90; display at 90 gives 0. Front camera, sensor at 270, display at 0:
     * (270 + 0) % 360 = 270, mirrored to (360 - 270) % 360 = 90.
     */
    private int displayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        try {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
            }
        } catch (RuntimeException e) {
            // If the window manager cannot be read, the display is taken as unrotated.
            degrees = 0;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private CamcorderProfile profile() {
        // 480p is tried before 720p, with QUALITY_LOW last; the first profile the camera has wins,
        // and null sends startRecord to its hand-made setup.
        int[] qualities = {CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_LOW};
        for (int quality : qualities) {
            try {
                if (CamcorderProfile.hasProfile(cameraId, quality)) {
                    CamcorderProfile profile = CamcorderProfile.get(cameraId, quality);
                    if (profile != null) {
                        return profile;
                    }
                }
            } catch (RuntimeException e) {
                // A lookup that throws only skips that quality.
                Log.w(TAG, "profile", e);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- recorder and player

    /** Stops and frees the recorder; false when the clip could not be finished. */
    private boolean stopRecorder() {
        boolean stopped = false;
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
                stopped = true;
            } catch (RuntimeException e) {
                // stop() throws when no frame was written (a very short take).
                Log.w(TAG, "stop", e);
            }
            try {
                // Reset and release run even after a failed stop, so the recorder is always freed
                // and the field ends null.
                mediaRecorder.reset();
                mediaRecorder.release();
            } catch (RuntimeException e) {
                Log.w(TAG, "release recorder", e);
            }
            mediaRecorder = null;
        }
        // Gives the camera back from the recorder so the preview and a new take can use it.
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                Log.w(TAG, "lock", e);
            }
        }
        return stopped;
    }

    private void playVideo(File file) {
        releaseCamera();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            // Without a surface yet, surfaceCreated attaches the display later.
            if (surfaceReady) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (recorderListener != null) {
                        recorderListener.videoStart();
                    }
                }
            });
            // Prepares without blocking the caller; onPrepared starts playback and reports
            // videoStart.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "playVideo", e);
            // The camera stays closed after this until restartPreview, startRecord or a new
            // surface opens it.
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // stop runs only while playing; release runs either way and the field ends null.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "stop player", e);
        }
        try {
            mediaPlayer.release();
        } catch (RuntimeException e) {
            Log.w(TAG, "release player", e);
        }
        mediaPlayer = null;
    }

    // ---------------------------------------------------------------- helpers

    private File newRecordFile() {
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // Falls back to the internal cache folder when the app's movies folder is unavailable or
        // cannot be made.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = getContext().getCacheDir();
        }
        return new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
    }

    private void deleteRecordFile() {
        if (recordFile != null && recordFile.exists()) {
            recordFile.delete();
        }
        recordFile = null;
    }

    /**
     * Walks the ContextWrapper chain to the Activity, since the view's context may wrap it; a
     * chain with no Activity counts as not closing.
     */
    private boolean isClosing() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    private void toast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}

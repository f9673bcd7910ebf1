/*
 * Shows a camera preview and records it to an MP4 through MediaRecorder. onResume opens the camera
 * and onPause releases it, while the SurfaceHolder callbacks attach the preview whenever the
 * surface appears. The recorder field doubles as the recording state. The camera is unlocked for
 * the recorder before recording and locked again when the recorder is released. A successful stop
 * returns the file and closes the screen; a failed start or stop leaves the screen open for
 * another try.
 */
package com.calverex.android.geecloud.acticity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.calverex.android.R;
import com.calverex.android.geecloud.View.VideoRecorder.CameraConfig;

import java.io.File;
import java.io.IOException;

/**
 * Records a video for a post: the button starts and stops the recording, which also stops by
 * itself at CameraConfig's limits. The file (under /sdcard/geecloud) goes back as the "url"
 * extra with RESULT_OK. Sound is recorded when RECORD_AUDIO is granted.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Null while closed or after a failed open, and startRecord refuses to run then.
     */
    private Camera camera;
    /**
     * Non-null only between startRecord and releaseRecorder; the button toggles on it.
     */
    private MediaRecorder recorder;
    private SurfaceHolder holder;
    private Button btRecord;
    /**
     * The current recording's file, which is deleted when stopping fails.
     */
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        holder = ((SurfaceView) findViewById(R.id.sv_camera)).getHolder();
        holder.addCallback(this);
        btRecord = (Button) findViewById(R.id.bt_camera_record);
        btRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        // canRecordAudio is checked again at each start, so a later grant takes effect from the
        // next recording.
        if (!canRecordAudio()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera is busy or refused. Both error
            // kinds release whatever was opened, leaving camera null.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseCamera();
            toast(getString(R.string.camera_fail));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // a recording cut short by leaving the screen is dropped
        releaseRecorder();
        // This runs after releaseRecorder because that call locks the camera again, which needs it
        // still open.
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // onResume can run before the surface exists, so the preview setup is repeated here once
        // it does. It does nothing if the camera failed to open.
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops; the camera stays open until onPause.
        if (camera != null) camera.stopPreview();
    }

    private boolean canRecordAudio() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private void startRecord() {
        if (camera == null) {
            toast(getString(R.string.camera_fail));
            return;
        }
        // Each file is named after the current time in milliseconds. mkdirs does nothing when the
        // folder already exists.
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/geecloud");
        directory.mkdirs();
        videoFile = new File(directory, System.currentTimeMillis() + ".mp4");
        boolean audio = canRecordAudio();
        // The camera must be unlocked before setCamera so that MediaRecorder can use it;
        // releaseRecorder locks it back.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // MediaRecorder needs its sources set before the output format and its encoders after it.
        // The audio source and encoder are both tied to the same flag so they stay paired.
        if (audio) recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (audio) recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // When either limit is reached the recorder stops by itself and reports it to onInfo.
        recorder.setMaxDuration(CameraConfig.MAX_DURATION_RECORD);
        recorder.setMaxFileSize(CameraConfig.MAX_FILE_SIZE_RECORD);
        recorder.setOutputFile(videoFile.getAbsolutePath());
        recorder.setPreviewDisplay(holder.getSurface());
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                        || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    // A limit ends the recording like a button press, so the file is returned.
                    stopRecord();
                }
            }
        });
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Releasing here also locks the camera again, so the preview goes on and the button
            // still reads start.
            releaseRecorder();
            toast(getString(R.string.camera_fail));
            return;
        }
        btRecord.setText(R.string.camera_stop);
    }

    /**
     * Reached from the button or from onInfo, both only while recorder is non-null.
     */
    private void stopRecord() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame was written: there is no video
            releaseRecorder();
            videoFile.delete();
            btRecord.setText(R.string.camera_start);
            toast(getString(R.string.camera_fail));
            return;
        }
        releaseRecorder();
        // The caller reads the absolute file path from the "url" extra.
        setResult(RESULT_OK, new Intent().putExtra("url", videoFile.getAbsolutePath()));
        finish();
    }

    private void releaseRecorder() {
        if (recorder == null) return;
        recorder.release();
        // Clearing the field makes the next press start a new recording.
        recorder = null;
        if (camera != null) camera.lock();
    }

    private void releaseCamera() {
        if (camera == null) return;
        // The preview is stopped before release; camera is nulled so that the other methods see it
        // as closed.
        camera.stopPreview();
        camera.release();
        camera = null;
    }
}

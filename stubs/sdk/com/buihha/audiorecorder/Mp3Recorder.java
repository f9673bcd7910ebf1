/* Plain stand-in for the AudioRecorder library's Mp3Recorder (not served by any registry): a device stand-in that hears nothing; stopRecording writes silent MP3 frames lasting as long as the recording ran. */
package com.buihha.audiorecorder;

import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Mp3Recorder {

    /** One silent MPEG-1 Layer III frame: 32 kbit/s, 44.1 kHz, mono, 104 bytes, 1152 samples. */
    private static final byte[] FRAME = new byte[104];
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x10;
        FRAME[3] = (byte) 0xC0;
    }

    private File file;
    private long startedAt = -1;
    private String filePath;

    /** Starts a recording into external storage/AudioRecorder/<time>.mp3. */
    public void startRecording() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        file = new File(dir, System.currentTimeMillis() + ".mp3");
        startedAt = SystemClock.elapsedRealtime();
    }

    /** Writes the file; getFilePath() names it from then on. */
    public void stopRecording() throws IOException {
        if (startedAt < 0) {
            throw new IOException("not recording");
        }
        long frames = Math.max(1, (long) Math.ceil((SystemClock.elapsedRealtime() - startedAt) / FRAME_MS));
        startedAt = -1;
        OutputStream out = new FileOutputStream(file);
        try {
            for (long i = 0; i < frames; i++) {
                out.write(FRAME);
            }
        } finally {
            out.close();
        }
        filePath = file.getAbsolutePath();
    }

    public String getFilePath() {
        return filePath;
    }
}

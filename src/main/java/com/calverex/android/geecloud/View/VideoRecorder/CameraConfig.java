package com.calverex.android.geecloud.View.VideoRecorder;

public class CameraConfig {
    /**
     * The limits are in milliseconds and bytes: 10 * 60 * 1000 = 600000 ms.
     */
    public static int MAX_DURATION_RECORD = 10 * 60 * 1000;  // 10 Minutes for maximum duration
    public static int MAX_FILE_SIZE_RECORD = 50000000;  // Approximately 50 megabytes
}

/*
 * Response model of a file upload whose only payload is data.file_path, which is null when absent.
 */
package com.calverex.android.geecloud.Bean;

/**
 * Gson model of Moments/uploadFile: {"result":1,"data":{"file_path":..}}.
 */
public class UploadFileBean {
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public static class DataBean {
        private String file_path;

        public String getFile_path() {
            return this.file_path;
        }
    }
}

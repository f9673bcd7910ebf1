/*
 * Response model of one member's posts: the rows reuse GetMomentsBean's nested PostlistBean type,
 * and counts for pictures, videos and audio come alongside the total.
 */
package com.calverex.android.geecloud.Bean;

import java.util.List;

/**
 * Gson model of Moments/getUserMoments: {"result":1,"data":{"postlist":[...],"total":"<n>",
 * "piccount":"<n>","videocount":"<n>","audiocount":"<n>"}}; the posts are those of getMoments.
 */
public class GetUserMomentsBean {
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public static class DataBean {
        /**
         * Null when the key is absent, because Gson does not fill in missing lists.
         */
        private List<GetMomentsBean.DataBean.PostlistBean> postlist;
        private String total;
        /**
         * The three media counts are strings with setters, so they can be changed after parsing;
         * total and postlist are read-only.
         */
        private String piccount;
        private String videocount;
        private String audiocount;

        public List<GetMomentsBean.DataBean.PostlistBean> getPostlist() {
            return this.postlist;
        }

        public String getTotal() {
            return this.total;
        }

        public void setPiccount(String piccount) {
            this.piccount = piccount;
        }

        public String getPiccount() {
            return this.piccount;
        }

        public void setVideocount(String videocount) {
            this.videocount = videocount;
        }

        public String getVideocount() {
            return this.videocount;
        }

        public void setAudiocount(String audiocount) {
            this.audiocount = audiocount;
        }

        public String getAudiocount() {
            return this.audiocount;
        }
    }
}

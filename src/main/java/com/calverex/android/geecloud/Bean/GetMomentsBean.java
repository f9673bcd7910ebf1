/*
 * Response model for one page of circle posts: Gson fills data.total and data.postlist by field
 * name. Each post has getters only, except islike and opts, which also have setters, so those two
 * can be changed after parsing.
 */
package com.calverex.android.geecloud.Bean;

import java.util.List;

/**
 * Gson model of Moments/getMoments: {"result":1,"data":{"total":"<n>","postlist":[...]}}.
 */
public class GetMomentsBean {
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public static class DataBean {
        private String total;
        /**
         * Null when the key is absent from the JSON, since Gson does not create missing lists.
         */
        private List<PostlistBean> postlist;

        public String getTotal() {
            return this.total;
        }

        public List<PostlistBean> getPostlist() {
            return this.postlist;
        }

        /**
         * One post of a circle. ct is in epoch seconds; preview_url and share_url are relative to
         * the static host.
         */
        public static class PostlistBean {
            /**
             * Ids, times and status codes are kept as strings, so compare them with equals rather
             * than as numbers; only opts is numeric.
             */
            private String share_id;
            private String uid;
            private String nickname;
            private String avator;
            /**
             * Multiply by 1000 for java.util.Date: "1500000000" seconds becomes 1500000000000 ms.
             */
            private String ct;
            private String share_content;
            /**
             * "0" text, "1" image, "2" video, "3" voice.
             */
            private String share_type;
            private String preview_url;
            private String share_url;
            private String web_share_url;
            /**
             * "1" when the member likes the post.
             */
            private String islike;
            /**
             * Like count.
             */
            private int opts;
            /**
             * "1" reviewed, "0" pending, "-1" reported.
             */
            private String share_status;

            public String getShare_id() {
                return this.share_id;
            }

            public String getUid() {
                return this.uid;
            }

            public String getNickname() {
                return this.nickname;
            }

            public String getAvator() {
                return this.avator;
            }

            public String getCt() {
                return this.ct;
            }

            public String getShare_content() {
                return this.share_content;
            }

            public String getShare_type() {
                return this.share_type;
            }

            public String getPreview_url() {
                return this.preview_url;
            }

            public String getShare_url() {
                return this.share_url;
            }

            public String getweb_share_url() {
                return this.web_share_url;
            }

            /**
             * Changing islike does not touch opts; update both together, e.g. islike from "0" to
             * "1" with opts from 4 to 5.
             */
            public void setIslike(String islike) {
                this.islike = islike;
            }

            public String getIslike() {
                return this.islike;
            }

            public void setOpts(int opts) {
                this.opts = opts;
            }

            /**
             * Gson leaves 0 here when the key is missing.
             */
            public int getOpts() {
                return this.opts;
            }

            public String getShare_status() {
                return this.share_status;
            }
        }
    }
}

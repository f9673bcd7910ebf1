/*
 * Response model of a member's comments: each row ties a comment's content to a post_id and
 * post_title and to a nickname and avatar, and data also carries a total count.
 */
package com.calverex.android.geecloud.Bean;

import java.util.List;

/**
 * Gson model of Article/getUserComment: {"result":1,"data":{"total":"<n>","commentlist":[{post_id,
 * content, nickname, post_title, ct, avator}]}}.
 */
public class GetUserCommentBean {
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public static class DataBean {
        /**
         * A digit string; parse it before doing arithmetic, e.g. Integer.parseInt("12").
         */
        private String total;
        /**
         * Gson fills a List field with an ArrayList, which the caller casts to.
         */
        private List<CommentlistBean> commentlist;

        public String getTotal() {
            return this.total;
        }

        public List<CommentlistBean> getCommentlist() {
            return this.commentlist;
        }

        public static class CommentlistBean {
            /**
             * A string here, while the home list holds post ids as ints, so convert before
             * comparing.
             */
            private String post_id;
            private String content;
            private String nickname;
            private String post_title;
            /**
             * Epoch seconds.
             */
            private String ct;
            private String avator;

            public String getPost_id() {
                return this.post_id;
            }

            public String getContent() {
                return this.content;
            }

            public String getNickname() {
                return this.nickname;
            }

            public String getPost_title() {
                return this.post_title;
            }

            public String getCt() {
                return this.ct;
            }

            public String getAvator() {
                return this.avator;
            }
        }
    }
}

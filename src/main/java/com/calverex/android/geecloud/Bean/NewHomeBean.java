/*
 * Response model of a page of home or subject posts: each PostsBean carries an int id, link,
 * thumbnail, title, counts and a category name. The comment and like counts have setters, so they
 * can be updated in place after parsing, while the other fields only have getters.
 */
package com.calverex.android.geecloud.Bean;

import java.util.List;

/**
 * Gson model of the home/subject post list: {"data":{"posts":[{id, url, thumbnail, title,
 * comment_num, like_num, dig, ct, cat_name}]}}.
 */
public class NewHomeBean {
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public static class DataBean {
        private List<PostsBean> posts;

        public List<PostsBean> getPosts() {
            return this.posts;
        }

        public static class PostsBean {
            private int id;
            private String url;
            private String thumbnail;
            private String title;
            /**
             * Counts are strings; to add one, parse, increment and write back, e.g. "7" becomes
             * "8" with setLike_num(String.valueOf(Integer.parseInt(n) + 1)).
             */
            private String comment_num;
            private String like_num;
            /**
             * 1 marks a pinned post.
             */
            private int dig;
            /**
             * Epoch seconds.
             */
            private long ct;
            private String cat_name;

            public int getId() {
                return this.id;
            }

            public String getUrl() {
                return this.url;
            }

            public String getThumbnail() {
                return this.thumbnail;
            }

            public String getTitle() {
                return this.title;
            }

            public void setComment_num(String comment_num) {
                this.comment_num = comment_num;
            }

            public String getComment_num() {
                return this.comment_num;
            }

            public void setLike_num(String like_num) {
                this.like_num = like_num;
            }

            public String getLike_num() {
                return this.like_num;
            }

            public int getDig() {
                return this.dig;
            }

            public long getCt() {
                return this.ct;
            }

            public String getCat_name() {
                return this.cat_name;
            }
        }
    }
}

/*
 * Holds the post id and author read from the page's data object; Gson matches the private fields
 * to JSON keys by name.
 */
package com.calverex.android.geecloud.Bean;

/**
 * Gson model of the article page's calverex_get_page_data(): {"data":{"post_id":..,"post_author":..}}.
 */
public class ArtGetPageDateBean {
    private DataBean data;

    public DataBean getData() {
        return this.data;
    }

    public static class DataBean {
        private int post_id;
        private String post_author;

        public int getPost_id() {
            return this.post_id;
        }

        public String getPost_author() {
            return this.post_author;
        }
    }
}

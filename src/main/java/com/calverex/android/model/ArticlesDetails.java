/*
 * Holds one article's id, category id, URL, show flag, sort value, time, title and content, all as
 * strings. newInstanceList parses a JSON object text into a new instance, also stores it in the
 * static field, and returns it. The copy constructor gives a separate object with the same eight
 * values. Accessors only read and write single fields.
 */
package com.calverex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticlesDetails {
    private String article_id;
    private String ac_id;
    private String article_url;
    private String article_show;
    private String article_sort;
    private String article_time;
    private String article_title;
    private String article_content;
    /**
     * Set by each newInstanceList call to the newly built instance, even when that call then
     * returns null. Objects returned by earlier calls are not changed by later ones.
     */
    private static ArticlesDetails articlesDetails;

    public ArticlesDetails() {
    }

    /**
     * Copies all eight fields from the given object. The fields are Strings, so the two objects
     * share the same string values.
     */
    public ArticlesDetails(ArticlesDetails articlesDetails) {
        this.article_id = articlesDetails.article_id;
        this.ac_id = articlesDetails.ac_id;
        this.article_url = articlesDetails.article_url;
        this.article_show = articlesDetails.article_show;
        this.article_sort = articlesDetails.article_sort;
        this.article_title = articlesDetails.article_title;
        this.article_content = articlesDetails.article_content;
        this.article_time = articlesDetails.article_time;
    }

    /**
     * Builds a new instance every call. For example, '{"article_id":"5"}' yields article_id "5"
     * with the other fields as empty strings, because optString fills in missing keys. Invalid
     * JSON prints the exception and returns null.
     */
    public static ArticlesDetails newInstanceList(String jsonDatasRsp) {
        ArticlesDetails bean = null;

        articlesDetails = new ArticlesDetails();
        try {
            JSONObject obj = new JSONObject(jsonDatasRsp);
            // An empty object such as "{}" leaves bean null, so callers must handle a null return.
            if (obj.length() > 0) {
                articlesDetails.article_id = obj.optString("article_id");
                articlesDetails.ac_id = obj.optString("ac_id");
                articlesDetails.article_url = obj.optString("article_url");
                articlesDetails.article_show = obj.optString("article_show");
                articlesDetails.article_sort = obj.optString("article_sort");
                articlesDetails.article_title = obj.optString("article_title");
                articlesDetails.article_content = obj.optString("article_content");
                articlesDetails.article_time = obj.optString("article_time");
                bean=articlesDetails;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return bean;

    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getAc_id() {
        return ac_id;
    }

    public void setAc_id(String ac_id) {
        this.ac_id = ac_id;
    }

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }

    public String getArticle_show() {
        return article_show;
    }

    public void setArticle_show(String article_show) {
        this.article_show = article_show;
    }

    public String getArticle_sort() {
        return article_sort;
    }

    public void setArticle_sort(String article_sort) {
        this.article_sort = article_sort;
    }

    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public String getArticle_content() {
        return article_content;
    }

    public void setArticle_content(String article_content) {
        this.article_content = article_content;
    }

    public String getArticle_time() {
        return article_time;
    }

    public void setArticle_time(String article_time) {
        this.article_time = article_time;
    }

    @Override
    public String toString() {
        return "GoodsDetails [article_id=" + article_id + ", ac_id=" + ac_id
                + ", article_url=" + article_url + ", article_show=" + article_show
                + ", article_sort=" + article_sort + ", article_title=" + article_title
                + ", article_content=" + article_content + ", article_time=" + article_time
                + "]";
    }


}

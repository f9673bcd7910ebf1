/*
 * Parses an ad list from the item array of a JSON object into entries, one per element, in array
 * order. Each element's title, adv_id, ap_id, adv_title, adv_content, image and article_id are
 * read with optString, so missing keys become empty strings. adv_pic_url is not read from the JSON
 * but cut out of adv_content. Keys come from the outer constants of this class. The nested Attr
 * holds the same strings, but newInstanceList does not read it.
 */
package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home5板块相关
 *
 */
public class Home5 {

    /**
     * These outer constants are the keys newInstanceList reads. They match Attr value for value,
     * so editing only one set leaves the two disagreeing.
     */
    public static final String ADV_CONTENT = "adv_content";
    public static final String ADV_ID = "adv_id";
    public static final String ADV_PIC_URL = "adv_pic_url";
    public static final String ADV_TITLE = "adv_title";
    public static final String AP_ID = "ap_id";
    public static final String ARTICLE_ID = "article_id";
    public static final String IMAGE = "image";
    public static final String TITLE = "title";

    private String title;
    private String adv_id;
    private String ap_id;
    private String adv_title;
    private String adv_content;
    /**
     * Set from the quoted text in the fourth part of adv_content, not from an adv_pic_url key.
     */
    private String adv_pic_url;
    private String image;
    private String article_id;

    public Home5() {

    }

    /**
     * Eight positional String arguments in field order, with adv_pic_url sixth. Swapped arguments
     * still compile.
     */
    public Home5(String title, String adv_id, String ap_id, String adv_title,
                 String adv_content, String adv_pic_url, String image,
                 String article_id) {
        super();
        this.title = title;
        this.adv_id = adv_id;
        this.ap_id = ap_id;
        this.adv_title = adv_title;
        this.adv_content = adv_content;
        this.adv_pic_url = adv_pic_url;
        this.image = image;
        this.article_id = article_id;
    }

    /**
     * 广告列表
     */

    public static ArrayList<Home5> newInstanceList(String json) {
        ArrayList<Home5> c_list = new ArrayList<Home5>();

        JSONObject jsonObj;
        try {

            jsonObj = new JSONObject(json);
            // getJSONArray throws when item is missing or not an array. The catch then returns an
            // empty list.
            JSONArray home5jsonarray = jsonObj.getJSONArray("item");

            for (int j = 0; j < home5jsonarray.length(); j++) {

                // A non-object element throws here. Entries built before it are kept, and later
                // elements are skipped.
                JSONObject obj = home5jsonarray.getJSONObject(j);

                final String title = obj.optString(TITLE);
                final String adv_id = obj.optString(ADV_ID);
                final String ap_id = obj.optString(AP_ID);
                final String adv_title = obj.optString(ADV_TITLE);
                final String adv_content = obj.optString(ADV_CONTENT);
                // 图片地址取自 adv_content 第四段中引号之间的内容
                String[] s = adv_content.split(";");
                // adv_content should have at least four ';'-separated parts. With fewer parts,
                // including an absent adv_content, adv_pic_url is empty.
                String tt = s.length > 3 ? s[3] : "";
                // The fourth part needs two quote marks; with none or one, adv_pic_url is
                // empty. Example: 'a;b;c;src="x.jpg";d' gives s[3] =
                // 'src="x.jpg"' and adv_pic_url = 'x.jpg'.
                final int q1 = tt.indexOf("\"");
                final int q2 = tt.lastIndexOf("\"");
                // q1 is the first quote and q2 the last, so more than two quotes keep everything
                // between the outer pair: 'x="a" y="b"' gives 'a" y="b'. String.split drops
                // trailing empty parts, so 'a;b;c;' gives three parts and an empty adv_pic_url.
                final String adv_pic_url = q1 < q2 ? tt.substring(
                        q1 + 1, q2) : "";
                final String image = obj.optString(IMAGE);
                final String article_id = obj.optString(ARTICLE_ID);
                final Home5 command = new Home5(title, adv_id, ap_id,
                        adv_title, adv_content, adv_pic_url, image, article_id);

                c_list.add(command);
            }

        } catch (JSONException e) {
            // Failures are only printed, and the method still returns the list built so far.
            e.printStackTrace();
        }

        return c_list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdv_id() {
        return adv_id;
    }

    public void setAdv_id(String adv_id) {
        this.adv_id = adv_id;
    }

    public String getAp_id() {
        return ap_id;
    }

    public void setAp_id(String ap_id) {
        this.ap_id = ap_id;
    }

    public String getAdv_title() {
        return adv_title;
    }

    public void setAdv_title(String adv_title) {
        this.adv_title = adv_title;
    }

    public String getAdv_content() {
        return adv_content;
    }

    public void setAdv_content(String adv_content) {
        this.adv_content = adv_content;
    }

    public String getAdv_pic_url() {
        return adv_pic_url;
    }

    public void setAdv_pic_url(String adv_pic_url) {
        this.adv_pic_url = adv_pic_url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    /**
     * Same key strings as the outer constants; newInstanceList does not refer to this class.
     */
    public static class Attr {
        public static final String ADV_CONTENT = "adv_content";
        public static final String ADV_ID = "adv_id";
        public static final String ADV_PIC_URL = "adv_pic_url";
        public static final String ADV_TITLE = "adv_title";
        public static final String AP_ID = "ap_id";
        public static final String ARTICLE_ID = "article_id";
        public static final String IMAGE = "image";
        public static final String TITLE = "title";
    }

}

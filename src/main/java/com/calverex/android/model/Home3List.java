/*
 * Turns a JSON object whose pic key holds an array into a list of entries, one per array element,
 * in array order. newInstanceList reads the pic value as text, parses it again as an array, and
 * passes each element's image and keyword values to the two-argument constructor. That constructor
 * stores them in pic and title, so the image and keyword fields stay null on these entries.
 */
package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home3List板块相关
 *
 */
public class Home3List {

    private String image;
    private String keyword;
    private String pic;

    private String title;

    public Home3List() {

    }

    /**
     * Stores the first argument in pic and the second in title.
     */
    public Home3List(String pic, String title) {
        super();
        this.pic = pic;
        this.title = title;
    }

    public static ArrayList<Home3List> newInstanceList(String json) {
        ArrayList<Home3List> c_list = new ArrayList<Home3List>();
        try {
            JSONObject Obj = new JSONObject(json);
            // optString returns an array value as its JSON text, which is parsed again here. When
            // pic is missing, optString returns an empty string, the parse throws, and the list
            // comes back empty.
            JSONArray arr = new JSONArray(Obj.optString(Attr.PIC));
            int i = arr == null ? 0 : arr.length();
            for (int j = 0; j < i; j++) {
                // A non-object element throws and ends the loop; entries built before it are kept.
                JSONObject obj = arr.getJSONObject(j);

                final String image = obj.optString(Attr.IMAGE);
                final String keyword = obj.optString(Attr.KEYWORD);

                // Through the constructor's argument order, image lands in pic and keyword lands
                // in title.
                final Home3List command = new Home3List(image, keyword);
                c_list.add(command);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return c_list;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "Home3List [image=" + image + ", keyword=" + keyword + ", pic="
                + pic + ", title=" + title + ", getImage()=" + getImage()
                + ", getKeyword()=" + getKeyword() + ", getPic()=" + getPic()
                + ", getTitle()=" + getTitle() + ", getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + ", toString()="
                + super.toString() + "]";
    }

    public static class Attr {

        public static final String IMAGE = "image";
        public static final String KEYWORD = "keyword";
        public static final String PIC = "pic";
        public static final String TITLE = "title";

    }

}

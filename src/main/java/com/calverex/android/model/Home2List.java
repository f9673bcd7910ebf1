/*
 * Holds one home-screen block entry and turns JSON array text into lists of entries in one of two
 * shapes. newInstanceList reads each element's image, title, desc and keyword and uses the
 * four-argument constructor. newInstanceList2 reads title plus the square, rectangle1 and
 * rectangle2 image/keyword pairs and uses the seven-argument constructor. Each entry therefore has
 * only its own shape's fields set; the other shape's fields stay null. Both parsers take key names
 * from Attr and stop at the first JSON error, returning the entries built so far.
 */
package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home2List板块相关
 *
 */
public class Home2List {

    //模块名称
    private String title;
    //方块广告
    private String square_image;
    /**
     * This field and the two rectangle groups below are set only by the seven-argument
     * constructor, which newInstanceList2 uses. Entries from newInstanceList leave them null.
     */
    private String square_keyword;
    // 长方形广告1
    private String rectangle1_image;
    private String rectangle1_keyword;
    // 长方形广告2
    private String rectangle2_image;
    private String rectangle2_keyword;

    /**
     * image, desc and keyword are set only by the four-argument constructor used by
     * newInstanceList. title is filled in both shapes.
     */
    private String image;
    private String desc;
    private String keyword;

    /**
     * Leaves every field null; values can then come from the setters.
     */
    public Home2List() {

    }

    /**
     * The argument order puts image first, then title. All four are Strings, so swapped arguments
     * still compile and fill the wrong fields.
     */
    public Home2List(String image, String title, String desc, String keyword) {
        this.image = image;
        this.title = title;
        this.desc = desc;
        this.keyword = keyword;
    }

    /**
     * Positional String arguments run title, then the square, rectangle1 and rectangle2 pairs,
     * each as image before keyword. newInstanceList2 depends on this order.
     */
    public Home2List(String title, String square_image,
                     String square_keyword, String rectangle1_image,
                     String rectangle1_keyword, String rectangle2_image,
                     String rectangle2_keyword) {
        super();
        this.title = title;
        this.square_image = square_image;
        this.square_keyword = square_keyword;
        this.rectangle1_image = rectangle1_image;
        this.rectangle1_keyword = rectangle1_keyword;
        this.rectangle2_image = rectangle2_image;
        this.rectangle2_keyword = rectangle2_keyword;
    }

    /**
     * Prints every field twice, directly and through its getter, then the class, hashCode and
     * Object's toString. hashCode is not overridden, so two entries with equal fields still print
     * differently.
     */
    @Override
    public String toString() {
        return "Home2List [desc=" + desc + ", image=" + image + ", keyword="
                + keyword + ", rectangle1_image=" + rectangle1_image
                + ", rectangle1_keyword=" + rectangle1_keyword
                + ", rectangle2_image=" + rectangle2_image
                + ", rectangle2_keyword=" + rectangle2_keyword
                + ", square_image=" + square_image + ", square_keyword="
                + square_keyword + ", title=" + title + ", getDesc()="
                + getDesc() + ", getImage()=" + getImage() + ", getKeyword()="
                + getKeyword() + ", getRectangle1_image()="
                + getRectangle1_image() + ", getRectangle1_keyword()="
                + getRectangle1_keyword() + ", getRectangle2_image()="
                + getRectangle2_image() + ", getRectangle2_keyword()="
                + getRectangle2_keyword() + ", getSquare_image()="
                + getSquare_image() + ", getSquare_keyword()="
                + getSquare_keyword() + ", getTitle()=" + getTitle()
                + ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
                + ", toString()=" + super.toString() + "]";
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getRectangle1_image() {
        return rectangle1_image;
    }

    public void setRectangle1_image(String rectangle1_image) {
        this.rectangle1_image = rectangle1_image;
    }

    public String getRectangle1_keyword() {
        return rectangle1_keyword;
    }

    public void setRectangle1_keyword(String rectangle1_keyword) {
        this.rectangle1_keyword = rectangle1_keyword;
    }

    public String getRectangle2_image() {
        return rectangle2_image;
    }

    public void setRectangle2_image(String rectangle2_image) {
        this.rectangle2_image = rectangle2_image;
    }

    public String getRectangle2_keyword() {
        return rectangle2_keyword;
    }

    public void setRectangle2_keyword(String rectangle2_keyword) {
        this.rectangle2_keyword = rectangle2_keyword;
    }

    public String getSquare_image() {
        return square_image;
    }

    public void setSquare_image(String square_image) {
        this.square_image = square_image;
    }

    public String getSquare_keyword() {
        return square_keyword;
    }

    public void setSquare_keyword(String square_keyword) {
        this.square_keyword = square_keyword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Parses a JSON array text into image/title/desc/keyword entries, one per element, in array
     * order.
     */
    public static ArrayList<Home2List> newInstanceList(String json) {
        ArrayList<Home2List> c_list = new ArrayList<Home2List>();
        try {
            JSONArray arr = new JSONArray(json);
            int i = arr == null ? 0 : arr.length();
            for (int j = 0; j < i; j++) {
                // getJSONObject throws when an element is not an object, which ends the loop.
                // Entries added before that element stay in the returned list.
                JSONObject obj = arr.getJSONObject(j);

                // optString gives an empty string for a missing key, so absent keys become ""
                // rather than null.
                final String desc = obj.optString(Attr.DESC);
                final String image = obj.optString(Attr.IMAGE);
                final String title = obj.optString(Attr.TITLE);
                final String keyword = obj.optString(Attr.KEYWORD);

                final Home2List command = new Home2List(image, title, desc, keyword);
                c_list.add(command);
            }

        } catch (JSONException e) {
            // The error is only printed; text that is not a JSON array yields an empty list.
            e.printStackTrace();
        }
        return c_list;
    }

    /**
     * Walks the array like newInstanceList but builds the title-plus-square-and-rectangles shape.
     * desc, image and keyword stay null on every entry it builds.
     */
    public static ArrayList<Home2List> newInstanceList2(String json) {
        ArrayList<Home2List> c_list = new ArrayList<Home2List>();
        try {
            JSONArray arr = new JSONArray(json);
            int i = arr == null ? 0 : arr.length();
            for (int j = 0; j < i; j++) {
                JSONObject obj = arr.getJSONObject(j);

                final String title = obj.optString(Attr.TITLE);
                final String rectangle1_image = obj.optString(Attr.RECTANGLE1_IMAGE);
                final String rectangle1_keyword = obj
                        .optString(Attr.RECTANGLE1_KEYWORD);
                final String rectangle2_image = obj
                        .optString(Attr.RECTANGLE2_IMAGE);
                final String rectangle2_keyword = obj
                        .optString(Attr.RECTANGLE2_KEYWORD);
                final String square_image = obj.optString(Attr.SQUARE_IMAGE);
                final String square_keyword = obj.optString(Attr.SQUARE_KEYWORD);

                final Home2List command = new Home2List(title, square_image, square_keyword, rectangle1_image, rectangle1_keyword, rectangle2_image, rectangle2_keyword);
                c_list.add(command);
            }

        } catch (JSONException e) {
            // As in newInstanceList, a failure keeps the entries built before it, and the method
            // still returns the list.
            e.printStackTrace();
        }
        return c_list;
    }

    /**
     * Key names read by both parsers; changing a value here changes which JSON key is looked up.
     */
    public static class Attr {
        public static final String DESC = "desc";
        public static final String IMAGE = "image";
        public static final String KEYWORD = "keyword";
        public static final String RECTANGLE1_IMAGE = "rectangle1_image";
        public static final String RECTANGLE1_KEYWORD = "rectangle1_keyword";
        public static final String RECTANGLE2_IMAGE = "rectangle2_image";
        public static final String RECTANGLE2_KEYWORD = "rectangle2_keyword";
        public static final String SQUARE_IMAGE = "square_image";
        public static final String SQUARE_KEYWORD = "square_keyword";
        public static final String TITLE = "title";

    }

}

/*
 * Reads one JSON object into a single block made of a title, a square ad and one rectangle ad.
 * Each ad has an image, type, data and title. newInstanceList parses the text, reads every value
 * with optString under the keys in Attr, and passes them to the nine-argument constructor. Missing
 * keys become empty strings. Text that is not a JSON object makes the method return null instead
 * of a block.
 */
package com.calverex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home6板块相关
 *
 */
public class Home6 {

    /**
     * Key names read by newInstanceList; changing a value changes the JSON key looked up.
     */
    public static class Attr {
        public static final String RECTANGLE1_DATA = "rectangle1_data";
        public static final String RECTANGLE1_IMAGE = "rectangle1_image";
        public static final String RECTANGLE1_TITLE = "rectangle1_title";
        public static final String RECTANGLE1_TYPE = "rectangle1_type";
        public static final String SQUARE_DATA = "square_data";
        public static final String SQUARE_IMAGE = "square_image";
        public static final String SQUARE_TITLE = "square_title";
        public static final String SQUARE_TYPE = "square_type";
        public static final String TITLE = "title";
    }

    private String title;            // 板块名称
    private String square_image;     // 方块图片
    private String square_type;      // 方块广告类型
    private String square_data;      // 方块广告数据
    private String square_title;     // 方块广告标题
    private String rectangle1_image; // 长方形广告1图片
    private String rectangle1_type;  // 长方形广告1类型
    private String rectangle1_data;  // 长方形广告1数据
    private String rectangle1_title; // 长方形广告1标题

    /**
     * Leaves every field null; values can then come from the setters.
     */
    public Home6() {

    }

    /**
     * Nine positional Strings: title, then the square group, then the rectangle1 group, each given
     * as image, type, data, title. Swapped arguments still compile and fill the wrong fields.
     */
    public Home6(String title, String square_image,
                 String square_type, String square_data, String square_title,
                 String rectangle1_image, String rectangle1_type, String rectangle1_data,
                 String rectangle1_title) {
        super();
        this.title = title;
        this.square_image = square_image;
        this.square_type = square_type;
        this.square_data = square_data;
        this.square_title = square_title;
        this.rectangle1_image = rectangle1_image;
        this.rectangle1_type = rectangle1_type;
        this.rectangle1_data = rectangle1_data;
        this.rectangle1_title = rectangle1_title;
    }

    /**
     * Returns a single Home6, not a list, or null when parsing fails, so callers must check for
     * null before use.
     */
    public static Home6 newInstanceList(String json) {
        Home6 c = null;

        JSONObject obj;
        try {
            // Throws JSONException when the text is not a JSON object, jumping to the catch with c
            // still null.
            obj = new JSONObject(json);
            // optString yields an empty string for a missing key, and the text form of a
            // non-string value such as a number.
            final String title = obj.optString(Attr.TITLE);
            final String square_image = obj.optString(Attr.SQUARE_IMAGE);
            final String square_type = obj.optString(Attr.SQUARE_TYPE);
            final String square_data = obj.optString(Attr.SQUARE_DATA);
            final String square_title = obj.optString(Attr.SQUARE_TITLE);
            final String rectangle1_image = obj.optString(Attr.RECTANGLE1_IMAGE);
            final String rectangle1_type = obj.optString(Attr.RECTANGLE1_TYPE);
            final String rectangle1_data = obj.optString(Attr.RECTANGLE1_DATA);
            final String rectangle1_title = obj.optString(Attr.RECTANGLE1_TITLE);

            // Built only after all nine values are read. The result is therefore either a complete
            // block, possibly holding empty strings, or null.
            c = new Home6(title, square_image, square_type, square_data, square_title, rectangle1_image, rectangle1_type, rectangle1_data, rectangle1_title);
        } catch (JSONException e) {
            // The error is printed and not rethrown.
            e.printStackTrace();
        }

        return c;
    }

    public String getSquare_title() {
        return square_title;
    }

    public void setSquare_title(String square_title) {
        this.square_title = square_title;
    }

    public String getRectangle1_title() {
        return rectangle1_title;
    }

    public void setRectangle1_title(String rectangle1_title) {
        this.rectangle1_title = rectangle1_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSquare_image() {
        return square_image;
    }

    public void setSquare_image(String square_image) {
        this.square_image = square_image;
    }

    public String getSquare_type() {
        return square_type;
    }

    public void setSquare_type(String square_type) {
        this.square_type = square_type;
    }

    public String getSquare_data() {
        return square_data;
    }

    public void setSquare_data(String square_data) {
        this.square_data = square_data;
    }

    public String getRectangle1_image() {
        return rectangle1_image;
    }

    public void setRectangle1_image(String rectangle1_image) {
        this.rectangle1_image = rectangle1_image;
    }

    public String getRectangle1_type() {
        return rectangle1_type;
    }

    public void setRectangle1_type(String rectangle1_type) {
        this.rectangle1_type = rectangle1_type;
    }

    public String getRectangle1_data() {
        return rectangle1_data;
    }

    public void setRectangle1_data(String rectangle1_data) {
        this.rectangle1_data = rectangle1_data;
    }

    /**
     * Prints the nine fields only, without class or hash code, so two blocks with equal fields
     * print the same text.
     */
    @Override
    public String toString() {
        return "Home6 [title=" + title + ", square_image=" + square_image + ", square_type=" + square_type + ", square_data=" + square_data + ", square_title=" + square_title + ", rectangle1_image="
                + rectangle1_image + ", rectangle1_type=" + rectangle1_type + ", rectangle1_data=" + rectangle1_data + ", rectangle1_title=" + rectangle1_title + "]";
    }

}

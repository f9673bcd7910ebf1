/*
 * Holds a title plus three slots named square, rectangle1 and rectangle2, each with image, type,
 * data and title strings. The static newInstanceDetelis parses a JSON object string and copies
 * each key of the same name into a new instance through the full constructor. Getters and setters
 * then expose the fields one by one. Instances stay mutable after parsing, and nothing here checks
 * how the strings relate, so a slot's image may be empty while its type is set.
 */
package com.calverex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Home8Data {

    /**
     * Each slot prefix (square, rectangle1, rectangle2) has the same four suffixes. The JSON keys
     * read in newInstanceDetelis are spelled like these fields but are separate literals, so
     * renaming a field leaves parsing unchanged while changing a key string does not.
     */
    private  String title ;
    private  String square_image ;
    private  String square_type;
    private  String square_data;
    private  String square_title;
    private  String rectangle1_image;
    private  String rectangle1_type;
    private  String rectangle1_data;
    private  String rectangle1_title;
    private  String rectangle2_image;
    private  String rectangle2_type ;
    private  String rectangle2_data;
    private  String rectangle2_title;

    /**
     * Leaves every field null, whereas newInstanceDetelis gives "" for absent keys, so callers
     * testing for a missing value must handle both.
     */
    public  Home8Data(){

    }


    /**
     * Takes thirteen Strings by position: title, then square, rectangle1 and rectangle2, each as
     * image, type, data, title. Because all are Strings, a swapped pair still compiles.
     */
    public Home8Data(String title, String square_image, String square_type,
                     String square_data, String square_title, String rectangle1_image,
                     String rectangle1_type, String rectangle1_data,
                     String rectangle1_title, String rectangle2_image,
                     String rectangle2_type, String rectangle2_data, String rectangle2_title) {
        super();
        this.title = title;
        this.square_image = square_image;
        this.square_type = square_type;
        this.square_data = square_data;
        this.square_title = square_title;
        this.rectangle1_image = rectangle1_image;
        this.rectangle1_type = rectangle1_type;
        this.rectangle1_data = rectangle1_data;
        this.rectangle1_title =rectangle1_title;
        this.rectangle2_image = rectangle2_image;
        this.rectangle2_type = rectangle2_type;
        this.rectangle2_data = rectangle2_data;
        this.rectangle2_title = rectangle2_title;
    }




    @Override
    public String toString() {
        // Prints each image, type and data field and title twice, directly and through its getter,
        // then getClass(), hashCode() and Object's toString, all under the label Home2Data.
        // square_title, rectangle1_title and rectangle2_title do not appear in the text.
        return "Home2Data [rectangle1_data=" + rectangle1_data
                + ", rectangle1_image=" + rectangle1_image + ", rectangle1_type="
                + rectangle1_type + ", rectangle2_data=" + rectangle2_data
                + ", rectangle2_image=" + rectangle2_image + ", rectangle2_type="
                + rectangle2_type + ", square_data=" + square_data + ", square_image="
                + square_image + ", square_type=" + square_type + ", title=" + title
                + ", getTitle()=" + getTitle() + ", getSquare_image()="
                + getSquare_image() + ", getSquare_type()=" + getSquare_type()
                + ", getSquare_data()=" + getSquare_data()
                + ", getRectangle1_image()=" + getRectangle1_image()
                + ", getRectangle1_type()=" + getRectangle1_type()
                + ", getRectangle1_data()=" + getRectangle1_data()
                + ", getRectangle2_image()=" + getRectangle2_image()
                + ", getRectangle2_type()=" + getRectangle2_type()
                + ", getRectangle2_data()=" + getRectangle2_data() + ", getClass()="
                + getClass() + ", hashCode()=" + hashCode() + ", toString()="
                + super.toString() + "]";
    }


    /**
     * Returns null for malformed JSON, where the JSONException is printed and swallowed, and for
     * an empty object "{}". Otherwise it returns a new instance: {"title":"Hi","square_type":2}
     * yields title "Hi", square_type "2" and "" in every other field.
     */
    public static Home8Data newInstanceDetelis(String str){

        Home8Data  bean = null;
        try {
            JSONObject obj = new JSONObject(str);
            // Only an object with no keys at all leaves bean null. An object holding only
            // unrelated keys still passes and yields all empty strings.
            if(obj.length()>0){

                // optString returns "" instead of throwing when a key is absent, and turns
                // non-string values such as numbers into their text form.
                String title = obj.optString("title");
                String square_image = obj.optString("square_image");
                String square_type = obj.optString("square_type");
                String square_data = obj.optString("square_data");
                String square_title = obj.optString("square_title");
                String rectangle1_image = obj.optString("rectangle1_image");
                String rectangle1_type = obj.optString("rectangle1_type");
                String rectangle1_data = obj.optString("rectangle1_data");
                String rectangle1_title = obj.optString("rectangle1_title");
                String rectangle2_image = obj.optString("rectangle2_image");
                String rectangle2_type = obj.optString("rectangle2_type");
                String rectangle2_data = obj.optString("rectangle2_data");
                String rectangle2_title = obj.optString("rectangle2_title");
                bean = new  Home8Data(title, square_image, square_type, square_data,
                        square_title, rectangle1_image, rectangle1_type,
                        rectangle1_data, rectangle1_title, rectangle2_image,
                        rectangle2_type, rectangle2_data,rectangle2_title);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  bean;
    }


    public String getTitle() {
        return title;
    }

    public String getSquare_image() {
        return square_image;
    }

    public String getSquare_type() {
        return square_type;
    }

    public String getSquare_data() {
        return square_data;
    }

    public String getRectangle1_title() {
        return rectangle1_title;
    }


    public void setRectangle1_title(String rectangle1_title) {
        this.rectangle1_title = rectangle1_title;
    }


    public String getRectangle2_title() {
        return rectangle2_title;
    }


    public void setRectangle2_title(String rectangle2_title) {
        this.rectangle2_title = rectangle2_title;
    }


    public String getSquare_title() {
        return square_title;
    }

    public void setSquare_title(String square_title) {
        this.square_title = square_title;
    }


    public String getRectangle1_image() {
        return rectangle1_image;
    }

    public String getRectangle1_type() {
        return rectangle1_type;
    }

    public String getRectangle1_data() {
        return rectangle1_data;
    }

    public String getRectangle2_image() {
        return rectangle2_image;
    }



    public void setRectangle1_data(String rectangle1_data) {
        this.rectangle1_data = rectangle1_data;
    }

    public void setRectangle1_image(String rectangle1_image) {
        this.rectangle1_image = rectangle1_image;
    }

    public void setRectangle1_type(String rectangle1_type) {
        this.rectangle1_type = rectangle1_type;
    }

    public void setRectangle2_data(String rectangle2_data) {
        this.rectangle2_data = rectangle2_data;
    }

    public void setRectangle2_image(String rectangle2_image) {
        this.rectangle2_image = rectangle2_image;
    }

    public void setRectangle2_type(String rectangle2_type) {
        this.rectangle2_type = rectangle2_type;
    }

    public void setSquare_data(String square_data) {
        this.square_data = square_data;
    }

    public void setSquare_image(String square_image) {
        this.square_image = square_image;
    }

    public void setSquare_type(String square_type) {
        this.square_type = square_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each getter returns the stored value as is: null after the no-argument constructor, "" for a
     * key missing from parsed JSON.
     */
    public String getRectangle2_type() {
        return rectangle2_type;
    }

    public String getRectangle2_data() {
        return rectangle2_data;
    }
}

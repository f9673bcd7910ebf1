/*
 * Holds one home-page block: a heading, eight squares each described by image, type, data and
 * title strings, and a count string. newInstanceList builds the block from the text of one JSON
 * object, reading each key with optString. It returns null when the text does not parse or the
 * object has no keys. getValue then lets a caller pick one attribute of one square with two
 * integers: the first chooses image, title, type or data, and the second is a zero-based square
 * position. Public fields and plain getters and setters expose the same state directly.
 */
package com.calverex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Home11Data {
	/**
	 * Heading of the whole block, kept apart from the eight per-square titles.
	 */
	public String title;
	/**
	 * Squares 1 to 8 each have image, type, data and title fields, and getValue reaches them by
	 * zero-based positions 0 to 7.
	 */
	public String square1_image;
	public String square1_type;
	public String square1_data;
	public String square1_title;
	public String square2_image;
	public String square2_type;
	public String square2_data;
	public String square2_title;
	public String square3_image;
	public String square3_type;
	public String square3_data;
	public String square3_title;
	public String square4_image;
	public String square4_type;
	public String square4_data;
	public String square4_title;
	public String square5_image;
	public String square5_type;
	public String square5_data;
	public String square5_title;
	public String square6_image;
	public String square6_type;
	public String square6_data;
	public String square6_title;
	public String square7_image;
	public String square7_type;
	public String square7_data;
	public String square7_title;
	public String square8_image;
	public String square8_type;
	public String square8_data;
	public String square8_title;
	/**
	 * Copied as text from the "count" key.
	 */
	public String count;

	/**
	 * Leaves every field null. Until the fields are set, getValue returns null for in-range
	 * positions, but it returns "" for out-of-range positions.
	 */
	public Home11Data() {
		super();
	}

	/**
	 * Parameter order is the title, then image, type, data and title for each square in turn, then
	 * count. newInstanceList depends on this exact order.
	 */
	public Home11Data(String title, String square1_image, String square1_type,
			String square1_data, String square1_title, String square2_image,
			String square2_type, String square2_data, String square2_title,
			String square3_image, String square3_type, String square3_data,
			String square3_title, String square4_image, String square4_type,
			String square4_data, String square4_title, String square5_image,
			String square5_type, String square5_data, String square5_title,
			String square6_image, String square6_type, String square6_data,
			String square6_title, String square7_image, String square7_type,
			String square7_data, String square7_title, String square8_image,
			String square8_type, String square8_data, String square8_title,
			String count) {
		this.title = title;
		this.square1_image = square1_image;
		this.square1_type = square1_type;
		this.square1_data = square1_data;
		this.square1_title = square1_title;
		this.square2_image = square2_image;
		this.square2_type = square2_type;
		this.square2_data = square2_data;
		this.square2_title = square2_title;
		this.square3_image = square3_image;
		this.square3_type = square3_type;
		this.square3_data = square3_data;
		this.square3_title = square3_title;
		this.square4_image = square4_image;
		this.square4_type = square4_type;
		this.square4_data = square4_data;
		this.square4_title = square4_title;
		this.square5_image = square5_image;
		this.square5_type = square5_type;
		this.square5_data = square5_data;
		this.square5_title = square5_title;
		this.square6_image = square6_image;
		this.square6_type = square6_type;
		this.square6_data = square6_data;
		this.square6_title = square6_title;
		this.square7_image = square7_image;
		this.square7_type = square7_type;
		this.square7_data = square7_data;
		this.square7_title = square7_title;
		this.square8_image = square8_image;
		this.square8_type = square8_type;
		this.square8_data = square8_data;
		this.square8_title = square8_title;
		this.count = count;
	}

	
	/**
	 * Dispatches on tag: 1 is image, 2 is title, 3 is type and 4 is data. Any other tag keeps the
	 * initial empty string, so an unknown tag returns "" instead of throwing. For example,
	 * getValue(3, 2) calls gettype(2), whose switch on 2 + 1 = 3 yields square3_type.
	 */
	public String getValue(int tag, int upper){
		String result = "";
		switch (tag) {
		case 1:
			result = getImg(upper);
			break;
		case 2:
			result = getTitle(upper);
			break;
		case 3:
			result = gettype(upper);
			break;
		case 4:
			result = getdata(upper);
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Treats upper as a zero-based position: switching on upper + 1 maps 0..7 to squares 1..8, so
	 * getdata(0) returns square1_data and getdata(7) returns square8_data. Negative or larger
	 * values fall to default and return "". A square whose field was never set returns null rather
	 * than "".
	 */
	private String getdata(int upper) {
		String result = "";
		switch (upper + 1) {
		case 1:
			result = square1_data;
			break;
		case 2:
			result = square2_data;
			break;
		case 3:
			result = square3_data;
			break;
		case 4:
			result = square4_data;
			break;
		case 5:
			result = square5_data;
			break;
		case 6:
			result = square6_data;
			break;
		case 7:
			result = square7_data;
			break;
		case 8:
			result = square8_data;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Uses the same zero-based mapping as getdata over the type fields; for example, upper 4
	 * becomes case 5 and returns square5_type.
	 */
	private String gettype(int upper) {
		String result = "";
		switch (upper + 1) {
		case 1:
			result = square1_type;
			break;
		case 2:
			result = square2_type;
			break;
		case 3:
			result = square3_type;
			break;
		case 4:
			result = square4_type;
			break;
		case 5:
			result = square5_type;
			break;
		case 6:
			result = square6_type;
			break;
		case 7:
			result = square7_type;
			break;
		case 8:
			result = square8_type;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * This is a different method from the public no-argument getTitle(), which returns the block
	 * heading. This overload returns a square's title by zero-based position, and returns ""
	 * outside 0..7.
	 */
	private String getTitle(int upper) {
		String result = "";
		switch (upper + 1) {
		case 1:
			result = square1_title;
			break;
		case 2:
			result = square2_title;
			break;
		case 3:
			result = square3_title;
			break;
		case 4:
			result = square4_title;
			break;
		case 5:
			result = square5_title;
			break;
		case 6:
			result = square6_title;
			break;
		case 7:
			result = square7_title;
			break;
		case 8:
			result = square8_title;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Image counterpart of getdata: upper 7 reaches case 8 and returns square8_image, while upper
	 * 8 falls to default and returns "".
	 */
	private String getImg(int upper) {
		String result = "";
		switch (upper + 1) {
		case 1:
			result = square1_image;
			break;
		case 2:
			result = square2_image;
			break;
		case 3:
			result = square3_image;
			break;
		case 4:
			result = square4_image;
			break;
		case 5:
			result = square5_image;
			break;
		case 6:
			result = square6_image;
			break;
		case 7:
			result = square7_image;
			break;
		case 8:
			result = square8_image;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Parses str as a single JSON object and returns one instance, not a list. Text that is not a
	 * JSON object yields null, because the JSONException is caught and only printed. An object
	 * with no keys also yields null, so callers must check the result for null.
	 */
	public static Home11Data newInstanceList(String str) {
		Home11Data model = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			// Only a non-empty object builds a model; for "{}" the model stays null.
			if (jsonObject.length() > 0) {
				// optString gives an empty string for an absent key, so a missing square ends up
				// with "" fields instead of making the parse fail.
				String title = jsonObject.optString("title");
				String square1_image = jsonObject.optString("square1_image");
				String square1_type = jsonObject.optString("square1_type");
				String square1_data = jsonObject.optString("square1_data");
				String square1_title = jsonObject.optString("square1_title");
				String square2_image = jsonObject.optString("square2_image");
				String square2_type = jsonObject.optString("square2_type");
				String square2_data = jsonObject.optString("square2_data");
				String square2_title = jsonObject.optString("square2_title");
				String square3_image = jsonObject.optString("square3_image");
				String square3_type = jsonObject.optString("square3_type");
				String square3_data = jsonObject.optString("square3_data");
				String square3_title = jsonObject.optString("square3_title");
				String square4_image = jsonObject.optString("square4_image");
				String square4_type = jsonObject.optString("square4_type");
				String square4_data = jsonObject.optString("square4_data");
				String square4_title = jsonObject.optString("square4_title");
				String square5_image = jsonObject.optString("square5_image");
				String square5_type = jsonObject.optString("square5_type");
				String square5_data = jsonObject.optString("square5_data");
				String square5_title = jsonObject.optString("square5_title");
				String square6_image = jsonObject.optString("square6_image");
				String square6_type = jsonObject.optString("square6_type");
				String square6_data = jsonObject.optString("square6_data");
				String square6_title = jsonObject.optString("square6_title");
				String square7_image = jsonObject.optString("square7_image");
				String square7_type = jsonObject.optString("square7_type");
				String square7_data = jsonObject.optString("square7_data");
				String square7_title = jsonObject.optString("square7_title");
				String square8_image = jsonObject.optString("square8_image");
				String square8_type = jsonObject.optString("square8_type");
				String square8_data = jsonObject.optString("square8_data");
				String square8_title = jsonObject.optString("square8_title");
				String count = jsonObject.optString("count");
				// The arguments must match the constructor's order exactly. All of them are
				// Strings, so a swap still compiles and silently moves values into the wrong
				// fields.
				model = new Home11Data(title, square1_image, square1_type,
						square1_data, square1_title, square2_image,
						square2_type, square2_data, square2_title,
						square3_image, square3_type, square3_data,
						square3_title, square4_image, square4_type,
						square4_data, square4_title, square5_image,
						square5_type, square5_data, square5_title,
						square6_image, square6_type, square6_data,
						square6_title, square7_image, square7_type,
						square7_data, square7_title, square8_image,
						square8_type, square8_data, square8_title, count);
			}
		} catch (JSONException e) {
			// The error is only printed, and control falls through to return the model, which is
			// still null.
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Returns the block heading read from the "title" key. Square titles come from
	 * getSquareN_title or from getValue(2, position).
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSquare1_image() {
		return square1_image;
	}

	public void setSquare1_image(String square1_image) {
		this.square1_image = square1_image;
	}

	public String getSquare1_type() {
		return square1_type;
	}

	public void setSquare1_type(String square1_type) {
		this.square1_type = square1_type;
	}

	public String getSquare1_data() {
		return square1_data;
	}

	public void setSquare1_data(String square1_data) {
		this.square1_data = square1_data;
	}

	public String getSquare1_title() {
		return square1_title;
	}

	public void setSquare1_title(String square1_title) {
		this.square1_title = square1_title;
	}

	public String getSquare2_image() {
		return square2_image;
	}

	/**
	 * count stays exactly as the JSON text gave it. Nothing here parses it as a number or uses it
	 * to bound getValue, so positions 0..7 stay readable whatever it holds.
	 */
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setSquare2_image(String square2_image) {
		this.square2_image = square2_image;
	}

	public String getSquare2_type() {
		return square2_type;
	}

	public void setSquare2_type(String square2_type) {
		this.square2_type = square2_type;
	}

	public String getSquare2_data() {
		return square2_data;
	}

	public void setSquare2_data(String square2_data) {
		this.square2_data = square2_data;
	}

	public String getSquare2_title() {
		return square2_title;
	}

	public void setSquare2_title(String square2_title) {
		this.square2_title = square2_title;
	}

	public String getSquare3_image() {
		return square3_image;
	}

	public void setSquare3_image(String square3_image) {
		this.square3_image = square3_image;
	}

	public String getSquare3_type() {
		return square3_type;
	}

	public void setSquare3_type(String square3_type) {
		this.square3_type = square3_type;
	}

	public String getSquare3_data() {
		return square3_data;
	}

	public void setSquare3_data(String square3_data) {
		this.square3_data = square3_data;
	}

	public String getSquare3_title() {
		return square3_title;
	}

	public void setSquare3_title(String square3_title) {
		this.square3_title = square3_title;
	}

	public String getSquare4_image() {
		return square4_image;
	}

	public void setSquare4_image(String square4_image) {
		this.square4_image = square4_image;
	}

	public String getSquare4_type() {
		return square4_type;
	}

	public void setSquare4_type(String square4_type) {
		this.square4_type = square4_type;
	}

	public String getSquare4_data() {
		return square4_data;
	}

	public void setSquare4_data(String square4_data) {
		this.square4_data = square4_data;
	}

	public String getSquare4_title() {
		return square4_title;
	}

	public void setSquare4_title(String square4_title) {
		this.square4_title = square4_title;
	}

	public String getSquare5_image() {
		return square5_image;
	}

	public void setSquare5_image(String square5_image) {
		this.square5_image = square5_image;
	}

	public String getSquare5_type() {
		return square5_type;
	}

	public void setSquare5_type(String square5_type) {
		this.square5_type = square5_type;
	}

	public String getSquare5_data() {
		return square5_data;
	}

	public void setSquare5_data(String square5_data) {
		this.square5_data = square5_data;
	}

	public String getSquare5_title() {
		return square5_title;
	}

	public void setSquare5_title(String square5_title) {
		this.square5_title = square5_title;
	}

	public String getSquare6_image() {
		return square6_image;
	}

	public void setSquare6_image(String square6_image) {
		this.square6_image = square6_image;
	}

	public String getSquare6_type() {
		return square6_type;
	}

	public void setSquare6_type(String square6_type) {
		this.square6_type = square6_type;
	}

	public String getSquare6_data() {
		return square6_data;
	}

	public void setSquare6_data(String square6_data) {
		this.square6_data = square6_data;
	}

	public String getSquare6_title() {
		return square6_title;
	}

	public void setSquare6_title(String square6_title) {
		this.square6_title = square6_title;
	}

	public String getSquare7_image() {
		return square7_image;
	}

	public void setSquare7_image(String square7_image) {
		this.square7_image = square7_image;
	}

	public String getSquare7_type() {
		return square7_type;
	}

	public void setSquare7_type(String square7_type) {
		this.square7_type = square7_type;
	}

	public String getSquare7_data() {
		return square7_data;
	}

	public void setSquare7_data(String square7_data) {
		this.square7_data = square7_data;
	}

	public String getSquare7_title() {
		return square7_title;
	}

	public void setSquare7_title(String square7_title) {
		this.square7_title = square7_title;
	}

	public String getSquare8_image() {
		return square8_image;
	}

	public void setSquare8_image(String square8_image) {
		this.square8_image = square8_image;
	}

	public String getSquare8_type() {
		return square8_type;
	}

	public void setSquare8_type(String square8_type) {
		this.square8_type = square8_type;
	}

	public String getSquare8_data() {
		return square8_data;
	}

	public void setSquare8_data(String square8_data) {
		this.square8_data = square8_data;
	}

	public String getSquare8_title() {
		return square8_title;
	}

	public void setSquare8_title(String square8_title) {
		this.square8_title = square8_title;
	}

	/**
	 * Lists every field by name, in the constructor's order.
	 */
	@Override
	public String toString() {
		return "Home11Data [title=" + title + ", square1_image="
				+ square1_image + ", square1_type=" + square1_type
				+ ", square1_data=" + square1_data + ", square1_title="
				+ square1_title + ", square2_image=" + square2_image
				+ ", square2_type=" + square2_type + ", square2_data="
				+ square2_data + ", square2_title=" + square2_title
				+ ", square3_image=" + square3_image + ", square3_type="
				+ square3_type + ", square3_data=" + square3_data
				+ ", square3_title=" + square3_title + ", square4_image="
				+ square4_image + ", square4_type=" + square4_type
				+ ", square4_data=" + square4_data + ", square4_title="
				+ square4_title + ", square5_image=" + square5_image
				+ ", square5_type=" + square5_type + ", square5_data="
				+ square5_data + ", square5_title=" + square5_title
				+ ", square6_image=" + square6_image + ", square6_type="
				+ square6_type + ", square6_data=" + square6_data
				+ ", square6_title=" + square6_title + ", square7_image="
				+ square7_image + ", square7_type=" + square7_type
				+ ", square7_data=" + square7_data + ", square7_title="
				+ square7_title + ", square8_image=" + square8_image
				+ ", square8_type=" + square8_type + ", square8_data="
				+ square8_data + ", square8_title=" + square8_title
				+ ", count=" + count + "]";
	}

}

/*
 * Holds the data for a home-screen section made of a title and four squares, each square carrying
 * an image, type, data and title string. A caller passes a JSON string to newInstanceList, which
 * reads the seventeen keys and fills the bean through the full constructor. Getters and setters
 * then expose each field one by one. No other state is shared, and calls may come in any order.
 */
package com.calverex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Home10 {

	private String title;
	/**
	 * Each square's four fields share one prefix and always appear in the order image, type, data,
	 * title, both here and in the constructor.
	 */
	private String square1_image;
	private String square1_type;
	private String square1_data;
	private String square1_title;
	private String square2_image;
	private String square2_type;
	private String square2_data;
	private String square2_title;
	private String square3_image;
	private String square3_type;
	private String square3_data;
	private String square3_title;
	private String square4_image;
	private String square4_type;
	private String square4_data;
	private String square4_title;

	/**
	 * Leaves every field null. newInstanceList returns this form when the input parses to an empty
	 * object or fails to parse.
	 */
	public Home10() {}

	/**
	 * All seventeen parameters are Strings, so the compiler cannot catch a swapped argument.
	 * Callers must keep the order title first, then image, type, data and title for squares 1 to
	 * 4.
	 */
	public Home10(String title, String square1_image, String square1_type, String square1_data, String square1_title,
			String square2_image, String square2_type, String square2_data, String square2_title, String square3_image,
			String square3_type, String square3_data, String square3_title, String square4_image, String square4_type,
			String square4_data, String square4_title) {
		super();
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
	}

	/**
	 * Returns a new bean on every call and never returns null. A nonempty JSON object yields a
	 * filled bean. An empty object or unparseable text yields a bean whose fields are all null.
	 */
	public static Home10 newInstanceList(String result) {
		Home10 bean = new Home10();
		try {
			// Text that is not a JSON object makes this constructor throw JSONException, which the
			// catch below handles.
			JSONObject object = new JSONObject(result);
			// For input such as "{}" the length is 0, so the default all-null bean is kept.
			if (object.length() > 0) {
				// optString gives an empty string for a missing key. So {"title":"A"} gives title
				// "A" and every square field "", not null.
				String title = object.optString("title");
				String square1_image = object.optString("square1_image");
				String square1_type = object.optString("square1_type");
				String square1_data = object.optString("square1_data");
				String square1_title = object.optString("square1_title");
				String square2_image = object.optString("square2_image");
				String square2_type = object.optString("square2_type");
				String square2_data = object.optString("square2_data");
				String square2_title = object.optString("square2_title");
				String square3_image = object.optString("square3_image");
				String square3_type = object.optString("square3_type");
				String square3_data = object.optString("square3_data");
				String square3_title = object.optString("square3_title");
				String square4_image = object.optString("square4_image");
				String square4_type = object.optString("square4_type");
				String square4_data = object.optString("square4_data");
				String square4_title = object.optString("square4_title");
			    // The arguments are in the constructor's exact order. Adding or moving a field
			    // means changing both places together.
			    bean = new Home10(title, square1_image, square1_type, square1_data, square1_title, square2_image, square2_type, square2_data, square2_title, square3_image, square3_type, square3_data, square3_title, square4_image, square4_type, square4_data, square4_title);
			}
		} catch (JSONException e) {
			// The failure is only printed, so callers cannot tell bad input from an empty object
			// except by checking for null fields.
			e.printStackTrace();
		}
		return bean;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * A getter may return null (default or failed-parse bean) or "" (key missing from parsed
	 * JSON), so callers should handle both.
	 */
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

	/**
	 * Like every setter here, it stores the value as given with no check, so null or empty strings
	 * are accepted.
	 */
	public void setSquare4_title(String square4_title) {
		this.square4_title = square4_title;
	}

}

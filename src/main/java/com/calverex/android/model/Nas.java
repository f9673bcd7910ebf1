/*
 * Turns a JSON array of objects into a list of Nas values. Each value holds a numeric nas_id and
 * seven strings: name, position, hot_nas and two coordinate pairs (nas_lat/nas_long and
 * bdlat/bdlong). newInstanceList reads each element through the key names in Attr, builds it with
 * the full constructor and appends it to a fresh list.
 */
package com.calverex.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nas {
    private long nas_id;
    private String nas_name;
    private String nas_position;
    private String nas_lat;
    private String nas_long;
    private String hot_nas;
    private String bdlat;
    private String bdlong;

    public Nas() {
    }

    /**
     * Arguments go in this order: id, name, position, nas_lat, nas_long, hot_nas, bdlat, bdlong.
     * hot_nas sits between the two coordinate pairs, so a positional mixup compiles silently.
     */
    public Nas(long nas_id, String nas_name, String nas_position, String nas_lat, String nas_long, String hot_nas, String bdlat, String bdlong) {
        super();
        this.nas_id = nas_id;
        this.nas_name = nas_name;
        this.nas_position = nas_position;
        this.nas_lat = nas_lat;
        this.nas_long = nas_long;
        this.hot_nas = hot_nas;
		this.bdlat = bdlat;
		this.bdlong = bdlong;
    }

    /**
     * Coordinates are kept as the JSON text, so callers must parse them before any arithmetic.
     */
    public String getNas_lat() {
        return nas_lat;
    }

    public void setNas_lat(String nas_lat) {
        this.nas_lat = nas_lat;
    }

    public String getNas_long() {
        return nas_long;
    }

    public void setNas_long(String nas_long) {
        this.nas_long = nas_long;
    }

    public String getBdlat() {
        return bdlat;
    }

    public void setBdlat(String bdlat) {
        this.bdlat = bdlat;
    }

    public String getBdlong() {
        return bdlong;
    }

    public void setBdlong(String bdlong) {
        this.bdlong = bdlong;
    }

    /*
     * 解析数据
     *
     */
    public static ArrayList<Nas> newInstanceList(String str) {
        Nas bean = null;
        // The list is created before parsing, so a failure returns it instead of null. Malformed
        // text gives an empty list. An element that is not an object ends the loop but keeps the
        // entries already added: [{"nas_id":1},5] yields one Nas.
        ArrayList<Nas> c_list = new ArrayList<Nas>();
        JSONArray arr;
        try {
            arr = new JSONArray(str);

            int len = arr == null ? 0 : arr.length();
            JSONObject obj = null;
            for (int i = 0; i < len; i++) {
                obj = arr.getJSONObject(i);
                // optLong gives 0 when nas_id is missing or not numeric, and optString gives ""
                // for a missing key, so the element {} still becomes a Nas with id 0.
                long nas_id = obj.optLong(Attr.NAS_ID);
                String nas_name = obj.optString(Attr.AREA_NAME);
                String nas_position = obj.optString(Attr.NAS_POSITION);
                String nas_lat = obj.optString(Attr.NAS_LAT);
                String nas_long = obj.optString(Attr.NAS_LONG);
                String hot_nas = obj.optString(Attr.HOT_NAS);
				String bdlat = obj.optString(Attr.BDLAT);
				String bdlong = obj.optString(Attr.BDLONG);
                // A new Nas is built on every pass, so list entries never share state even though
                // the bean variable is reused.
                bean = new Nas(nas_id, nas_name, nas_position, nas_lat, nas_long, hot_nas, bdlat, bdlong);
                c_list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return c_list;
    }

    public long getNas_id() {
        return nas_id;
    }

    public void setNas_id(long nas_id) {
        this.nas_id = nas_id;
    }

    public String getNas_name() {
        return nas_name;
    }

    public void setNas_name(String nas_name) {
        this.nas_name = nas_name;
    }

    public String getNas_position() {
        return nas_position;
    }

    public void setNas_position(String nas_position) {
        this.nas_position = nas_position;
    }

    public String getHot_nas() {
        return hot_nas;
    }

    public void setHot_nas(String hot_nas) {
        this.hot_nas = hot_nas;
    }

    @Override
    public String toString() {
        // bdlat and bdlong are left out of this text.
        return "Nas [nas_id=" + nas_id + ", nas_name=" + nas_name
                + ", nas_position=" + nas_position + ", nas_lat=" + nas_lat
                + ", nas_long=" + nas_long + ", hot_nas=" + hot_nas + "]";
    }

    /**
     * Holds the key names newInstanceList reads; changing a value here changes which JSON key is
     * read.
     */
    public static class Attr {
        public static final String NAS_ID = "nas_id";
        public static final String AREA_NAME = "nas_name";
        public static final String NAS_POSITION = "nas_position";
        public static final String NAS_LAT = "nas_lat";
        public static final String NAS_LONG = "nas_long";
        public static final String HOT_NAS = "hot_nas";
		public static final String BDLAT = "bdlat";
		public static final String BDLONG = "bdlong";
    }
}

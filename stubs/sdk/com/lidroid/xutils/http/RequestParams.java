/* Replacement for the xUtils 2 library (not served by any registry): the members the app calls, doing the work for real. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Query parameters go into the address; body parameters into a form, multipart when a file is among them. */
public class RequestParams {

    final List<String[]> query = new ArrayList<String[]>();
    final Map<String, Object> body = new LinkedHashMap<String, Object>();

    public void addQueryStringParameter(String name, String value) {
        query.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        body.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        body.put(name, file);
    }
}

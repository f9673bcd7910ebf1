/* Replacement for the xUtils 2 library (not served by any registry): the members the app calls, doing the work for real. */
package com.lidroid.xutils.http;

import java.util.HashMap;
import java.util.Map;

/** Answers of GET requests, kept for a minute. */
public class HttpCache {

    private static final long EXPIRY = 60 * 1000;
    private final Map<String, Object[]> entries = new HashMap<String, Object[]>();

    public synchronized void clear() {
        entries.clear();
    }

    synchronized String get(String url) {
        Object[] e = entries.get(url);
        return e != null && System.currentTimeMillis() < (Long) e[1] ? (String) e[0] : null;
    }

    synchronized void put(String url, String result) {
        entries.put(url, new Object[]{result, System.currentTimeMillis() + EXPIRY});
    }
}

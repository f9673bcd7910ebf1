package com.calverex.android.ui.m6.goodlist;

/**
 * One entry of the category popup: an id and the name shown.
 */
public class TypeBy {
    private String id;
    private String name;

    public TypeBy(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

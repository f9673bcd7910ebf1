/*
 * Plain holder that pairs a type name with its display text, both set by the constructor.
 */
package com.calverex.android.ui.m6.adr;

public class TypeBeen {

    public String typeName;
    public String typeText;

    public TypeBeen(String typeName, String typeText) {
        this.typeName = typeName;
        this.typeText = typeText;
    }
}

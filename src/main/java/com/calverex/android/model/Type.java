package com.calverex.android.model;

/**
 * A root goods category; the same shape as TypeNext (newInstanceList is inherited from it).
 */
public class Type extends TypeNext {

	Type(String gc_id, String gc_name) {
		super(gc_id, gc_name);
	}
}

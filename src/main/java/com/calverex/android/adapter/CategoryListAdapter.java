package com.calverex.android.adapter;

import android.content.Context;

import com.calverex.android.model.Type;
import com.calverex.android.model.TypeNext;

import java.util.ArrayList;

/**
 * The root category list with one highlighted row: CategoryListAdapter2 over Type lists.
 */
public class CategoryListAdapter extends CategoryListAdapter2 {

	public CategoryListAdapter(Context context, ArrayList<Type> typelist) {
		super(context, new ArrayList<TypeNext>(typelist));
	}

	/** Shows a copy of typelist; call again after the caller's list changes. */
	public void setTypelist(ArrayList<Type> typelist) {
		setTypeNext(new ArrayList<TypeNext>(typelist));
	}
}

package com.calverex.android.adapter;

import android.content.Context;

import com.calverex.android.model.Type;

import java.util.ArrayList;

/**
 * The root category list with no row highlighted; its items are Type.
 */
public class TypeListViewAdapter extends CategoryListAdapter {

	public TypeListViewAdapter(Context context) {
		super(context, new ArrayList<Type>());
		setClickposition(-1);
	}

	public void setTypeList(ArrayList<Type> typeList) {
		setTypelist(typeList);
	}
}

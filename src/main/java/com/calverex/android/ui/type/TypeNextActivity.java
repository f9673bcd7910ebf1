/*
 * Shows one level of sub-categories fetched from the server for the category passed in. onCreate
 * sets the title, attaches an empty adapter and starts loadingTypeNextData. When the reply
 * arrives, its class_list is parsed into TypeNext rows, or a toast reports the failure.
 */
package com.calverex.android.ui.type;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.adapter.CategoryListAdapter2;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.ResponseData;
import com.calverex.android.model.TypeNext;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sub-categories of the category in the extras gc_id and gc_name (the title). A tap opens
 * that sub-category's goods list in TypeAcitivity.
 */
public class TypeNextActivity extends Activity {

	private ListView typeNextListView;
	private TextView textNoDatas;
	private CategoryListAdapter2 adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.type_next_view);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getIntent().getStringExtra("gc_name"));
		RelativeLayout imageBack = (RelativeLayout) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textNoDatas = (TextView) findViewById(R.id.textNoDatas);
		typeNextListView = (ListView) findViewById(R.id.typeNextListView);
		// Starts with an empty list so the ListView can be shown before the data arrives.
		adapter = new CategoryListAdapter2(this, new ArrayList<TypeNext>());
		// no row is highlighted: a tap leaves this screen
		adapter.setClickposition(-1);
		typeNextListView.setAdapter(adapter);
		typeNextListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header rows, so the position indexes the adapter directly; only
				// the row's gc_id goes on to the next screen.
				TypeNext bean = (TypeNext) adapter.getItem(position);
				Intent intent = new Intent(TypeNextActivity.this, TypeAcitivity.class);
				intent.putExtra("gc_id", bean.getGc_id());
				startActivity(intent);
			}
		});
		loadingTypeNextData(getIntent().getStringExtra("gc_id"));
	}

	private void loadingTypeNextData(String gc_id) {
		// gc_id is URL-encoded so characters such as & or spaces cannot break the query string.
		String url = "http://m.shop.example:80/mobile/index.php?act=goods_class&gc_id=" + URLEncoder.encode(gc_id);
		RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// Any code other than 200 counts as a failure and gets the same toast as a parse
				// error.
				if (data.getCode() == 200) {
					try {
						// The reply's JSON must have a class_list key; getString throws
						// JSONException when it is missing, which lands in the catch below.
						ArrayList<TypeNext> list = TypeNext.newInstanceList(new JSONObject(data.getJson()).getString("class_list"));
						adapter.setTypeNext(list);
						// Makes the ListView redraw with the list set just before.
						adapter.notifyDataSetChanged();
						textNoDatas.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(TypeNextActivity.this, R.string.type_next_fail, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(TypeNextActivity.this, R.string.type_next_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

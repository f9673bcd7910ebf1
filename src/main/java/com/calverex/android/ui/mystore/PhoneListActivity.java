/*
 * Lists every phone number in the device contacts, sorted by display name, and returns the tapped
 * one to the caller. onCreate wires the list and its tap handler first, then reads the contacts
 * synchronously through readPhones and hands them to the adapter. A tap puts the name and the
 * number, with spaces and hyphens removed, into the result and closes the screen.
 */
package com.calverex.android.ui.mystore;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calverex.android.R;

import java.util.ArrayList;

/**
 * 电话本：选一个联系人，以结果1返回phoneName和phoneNumber
 */
public class PhoneListActivity extends Activity {
	private ListView listView;
	private TextView textNoNoDatas;
	private PhoneListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list_view);
		((TextView) findViewById(R.id.title_text)).setText("选择联系人");
		findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textNoNoDatas = (TextView) findViewById(R.id.textNoNoDatas);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new PhoneListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhoneBeen bean = adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("phoneName", bean.Name);
				intent.putExtra("phoneNumber", bean.Phone);
				// Result code 1, not RESULT_OK, so the caller has to check for 1 before reading
				// phoneName and phoneNumber.
				setResult(1, intent);
				finish();
			}
		});
		ArrayList<PhoneBeen> phones = readPhones();
		adapter.setData(phones);
		// An empty list, including when the contacts query gave no cursor, shows the no-data text.
		textNoNoDatas.setVisibility(phones.size() == 0 ? View.VISIBLE : View.GONE);
	}

	private ArrayList<PhoneBeen> readPhones() {
		ArrayList<PhoneBeen> phones = new ArrayList<PhoneBeen>();
		// Querying the phone table yields one row per number, so a contact with two numbers
		// appears twice; column 0 is the name and column 1 the number, in the order of the
		// projection.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (cursor == null) {
			return phones;
		}
		while (cursor.moveToNext()) {
			PhoneBeen bean = new PhoneBeen();
			bean.Name = cursor.getString(0);
			// 去掉号码里的空格和横线
			bean.Phone = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[\\s-]", "");
			phones.add(bean);
		}
		cursor.close();
		return phones;
	}
}

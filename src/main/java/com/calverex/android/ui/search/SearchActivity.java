/*
 * Takes a goods keyword from the search box and opens NewTabActivity for it. The keyboard's search
 * action and the search button both go through search(), which rejects a blank keyword with a
 * toast.
 */
package com.calverex.android.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.ui.type.NewTabActivity;

/**
 * Goods search: the keyword typed here opens the goods list of NewTabActivity for it.
 */
public class SearchActivity extends Activity {

	private EditText editSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.search_title);
		RelativeLayout imageBack = (RelativeLayout) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editSearch = (EditText) findViewById(R.id.editSearch);
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false for any other action leaves
				// it to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		Button buttonSearch = (Button) findViewById(R.id.buttonSearch);
		buttonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		// Trimmed first, so input of only spaces counts as empty.
		String keyword = editSearch.getText().toString().trim();
		if (keyword.equals("")) {
			Toast.makeText(this, R.string.search_empty_prompt, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, NewTabActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("gc_name", keyword);
		// This screen is not finished, so Back from the results returns to it with the keyword
		// still typed.
		startActivity(intent);
	}
}

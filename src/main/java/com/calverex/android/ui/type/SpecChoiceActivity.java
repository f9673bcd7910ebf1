/*
 * Lets the user pick one value per specification group of a product and returns the goods id of
 * the matching combination. inData reads the "json" and "goods_id" extras, builds a heading and
 * radio group for each group, pre-checks the current goods' values and records each checked value
 * in newSpec. The OK button compares those picks against every combination key in spec and, on a
 * match, finishes with result code 1 and the matched "goods_id".
 */
package com.calverex.android.ui.type;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.android.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import lib.DisplayUtil;
import lib.FineActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecChoiceActivity extends FineActivity{
	private Button okBtn;
	private TextView title_text;	
	private LinearLayout layoutList;
	private String json,goods_id,spec_id;
	/**
	 * spec maps each combination key from spec_list to its goods id; newSpec maps a group id to
	 * the value id currently checked in that group.
	 */
	private HashMap<String, String> spec = new HashMap<String, String>();
	private HashMap<String, String> newSpec = new HashMap<String, String>();
	private RelativeLayout imageBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_specchoice);
		okBtn = (Button) findViewById(R.id.okBtn);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("类型选择");
		imageBack = (RelativeLayout) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SpecChoiceActivity.this.finish();
			}
		});
		// inView must run first, since inData adds its views to layoutList.
		inView();
		inData();
		
	}
	private void inData(){
		json = getIntent().getStringExtra("json");//获取value
		goods_id = getIntent().getStringExtra("goods_id");
		try {
			JSONObject jsonObj = new JSONObject(json);
			// spec_id becomes the combination key whose goods id equals the incoming goods_id; if
			// several match, the last one iterated wins.
			Iterator iterator = jsonObj.getJSONObject("spec_list").keys();
			while(iterator.hasNext()){
				String key = (String) iterator.next();
				spec.put(key, jsonObj.getJSONObject("spec_list").getString(key));
				if(jsonObj.getJSONObject("spec_list").getString(key).equals(goods_id)){
					spec_id = key;
				}
			}
			/**
			 * 类型
			 */
			Iterator type_iter = jsonObj.getJSONObject("goods_info").getJSONObject("spec_name").keys();
			// spec_name merges the two goods_info objects per group id: the "type" entry holds the
			// group's display name and every other entry maps a value id to its value name, which
			// is why "type" is skipped when buttons are built.
			HashMap<String,HashMap<String, String>> spec_name = new HashMap<String, HashMap<String,String>>();
			while(type_iter.hasNext()){
				String key = type_iter.next().toString();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", jsonObj.getJSONObject("goods_info").getJSONObject("spec_name").getString(key));
				spec_name.put(key, map);
			}
			/**
			 * 细分类型
			 */
			Iterator iter = jsonObj.getJSONObject("goods_info").getJSONObject("spec_value").keys();
			while(iter.hasNext()){
				String key = iter.next().toString();
				Iterator iter_spec = jsonObj.getJSONObject("goods_info").getJSONObject("spec_value").getJSONObject(key).keys();
				while(iter_spec.hasNext()){
					String key_key = iter_spec.next().toString();
					spec_name.get(key).put(key_key, jsonObj.getJSONObject("goods_info").getJSONObject("spec_value").getJSONObject(key).getString(key_key));
				}
			}
			// Groups, and values within a group, are laid out in HashMap iteration order, so their
			// on-screen order is not tied to the JSON order.
			Iterator<String> iterIterator = spec_name.keySet().iterator();
			while(iterIterator.hasNext()){
				final String key = iterIterator.next();
				/**
				 * 类型
				 */
				CircleTextView circleTextView = new CircleTextView(context);
				circleTextView.setText(spec_name.get(key).get("type"));
				layoutList.addView(circleTextView);
				/**
				 * 下属类型
				 */
				Iterator<String> iter_specIterator = spec_name.get(key).keySet().iterator();
				// Buttons added straight into a RadioGroup are mutually exclusive, so each group
				// has at most one checked value and newSpec keeps that one, overwritten on each
				// new check.
				RadioGroup radioGroup = new RadioGroup(context);
				radioGroup.setBackgroundColor(getResources().getColor(R.color.white));
				layoutList.addView(radioGroup);
				while(iter_specIterator.hasNext()){
					final String key_key = iter_specIterator.next();
					if(!key_key.equals("type")){
						RadioButton radioButton = new RadioButton(context);
						radioButton.setText(spec_name.get(key).get(key_key));
						radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						radioButton.setTextColor(getResources().getColor(R.color.black));
						RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT  
								,RadioGroup.LayoutParams.WRAP_CONTENT);  
				        rp.setMargins(DisplayUtil.dip2px(context, 20),DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 5),DisplayUtil.dip2px(context, 5));
				        radioButton.setPadding(DisplayUtil.dip2px(context, 10),0,0,0);
				        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton arg0, boolean flag) {
								if(flag){
									newSpec.put(key, key_key);
								}
					        }
						});
				        radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.radiobutton_img));
				        radioGroup.addView(radioButton);
				        View line = new View(context);
						RadioGroup.LayoutParams linep = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT
								,DisplayUtil.dip2px(context,1));
						line.setLayoutParams(linep);
						line.setBackgroundColor(0xffececec);
						radioGroup.addView(line);
				        radioButton.setLayoutParams(rp);
				        // Whole-id test of the value id against the combination key. setChecked
				        // fires the listener, seeding newSpec with the current goods' values.
				        if(containsId(spec_id, key_key)){
				        	radioButton.setChecked(true);
				        }
					}
				}
			}
			okBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A combination matches when every picked value id occurs as a whole id in its
					// key; the inner loop stops at the first miss. With no picks, flag stays
					// false, so nothing is returned and the screen stays open.
					Iterator<String> spec_iter = spec.keySet().iterator();
					Iterator<String> newSpec_iter = newSpec.keySet().iterator();
					while(spec_iter.hasNext()){
						String key = spec_iter.next().toString();
						boolean flag = false;
						Iterator<String> iter = newSpec.keySet().iterator();
						while(iter.hasNext()){
							String value = newSpec.get(iter.next());
							if(containsId(key, value)){
								flag = true;
							}else{
								flag = false;
								break;
							}
						}
						if(flag){
							Intent intent = new Intent();
							intent.putExtra("goods_id", spec.get(key));
							// The caller reads the new goods id from the "goods_id" extra under
							// result code 1.
							SpecChoiceActivity.this.setResult(1, intent);
							SpecChoiceActivity.this.finish();
						}
					}
				}
			});
		} catch (JSONException e) {
			// Malformed JSON or a missing key is only printed, and the screen keeps whatever views
			// were added before the failure.
			e.printStackTrace();
		}
	}
	private void inView(){
		layoutList = (LinearLayout) findViewById(R.id.layoutList);
	}
	/**
	 * Matches id only where no ASCII letter or digit sits directly before or after it. Example: in
	 * a key such as 12|345, the id 12 matches, 34 fails because 5 follows and 2 fails because 1
	 * precedes; Pattern.quote keeps any regex characters in id literal.
	 */
	private static boolean containsId(String key, String id){
		return Pattern.compile("(?<![A-Za-z0-9])" + Pattern.quote(id) + "(?![A-Za-z0-9])").matcher(key).find();
	}
}

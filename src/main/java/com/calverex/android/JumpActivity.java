/*
 * Routing screen: reads the data URI of the launching Intent, starts one of two activities, then
 * finishes itself so it does not stay in the back stack.
 */
package com.calverex.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import lib.FineActivity;

public class JumpActivity extends FineActivity {

	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jump);
		intent = new Intent();
		Uri originalUri = getIntent().getData();
		// Only the exact query value "1" for wifi picks the Wi-Fi screen; a missing or different
		// value goes to NewViewdoorActivity.
		if( originalUri.getQueryParameter("wifi") !=null && originalUri.getQueryParameter("wifi").equals("1") ){
			intent.setClass(context, JumpWiFiActivity.class);
	        startActivity(intent);
	        finish();
		}else{
			intent.setClass(context, NewViewdoorActivity.class);
	        startActivity(intent);
	        finish();
		}
	}
	
}

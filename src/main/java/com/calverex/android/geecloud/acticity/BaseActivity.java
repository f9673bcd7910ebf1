/*
 * Gives every screen that extends it a short one-call toast helper.
 */
package com.calverex.android.geecloud.acticity;

import android.app.Activity;
import android.widget.Toast;

/**
 *用于代码的重用。
 */
public class BaseActivity extends Activity{

    public void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}

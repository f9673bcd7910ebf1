/*
 * Base activity that sets its content from a runtime @Layout annotation and runs xUtils view
 * injection after any setContentView overload.
 */
package lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

public class FineActivity extends Activity {
    protected FineActivity context;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses without @Layout get no content here and must call setContentView themselves;
        // context stays null until they do.
        Layout layout = getClass().getAnnotation(Layout.class);
        if (layout != null) {
            int value = layout.value();
            setContentView(value);
        }
    }

    @Override // android.app.Activity
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after super.setContentView so the views it looks up already exist.
        ViewUtils.inject(this);
        this.context = this;
    }

    @Override // android.app.Activity
    public void setContentView(View view) {
        super.setContentView(view);
        ViewUtils.inject(this);
        this.context = this;
    }

    @Override // android.app.Activity
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ViewUtils.inject(this);
        this.context = this;
    }
}

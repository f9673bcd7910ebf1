/*
 * Form row with a title label and an editable field, inflated from view_addressitem. Each setter
 * returns the view so calls can be chained, for example setTitle(t).setContentHint(h).hideLine().
 */
package lib.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.android.R;

public class AddressItemView extends RelativeLayout {
  private TextView titleText;
  private EditText contentText;
  private View line;

  public AddressItemView(Context context) {
    super(context);
    this.inView(context, null);
  }

  public AddressItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.inView(context, attrs);
  }

  private void inView(Context context, AttributeSet attrs) {
    // Attaches the inflated layout to this view, so the three lookups below find its children.
    LayoutInflater.from(context).inflate(R.layout.view_addressitem, this, true);
    titleText = (TextView) findViewById(R.id.titleText);
    contentText = (EditText) findViewById(R.id.contentText);
    line = findViewById(R.id.line);
  }

  public AddressItemView setNumPan(){
    // Replaces the field's input type, bringing up a phone-style keypad.
    contentText.setInputType(InputType.TYPE_CLASS_PHONE);
    return this;
  }

  public AddressItemView hideLine(){
    // GONE also removes the line's space from the layout.
    line.setVisibility(GONE);
    return this;
  }

  public AddressItemView setTitle(String title) {
    titleText.setText(title);
    return this;
  }

  public AddressItemView setContentHint(String text) {
    contentText.setHint(text);
    return this;
  }

  public AddressItemView setContent(String content) {
    contentText.setText(content);
    return this;
  }
}

/*
 * Binds the detail screen's send button, message list and text input onto the activity's fields by
 * id, and clears them again in reset.
 */
package com.calverex.android.geecloud.acticity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.calverex.android.R;
import com.calverex.android.geecloud.View.PullToRefreshRecyclerView.PullToRefreshRecyclerView;

public class StretchDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StretchDetailActivity target, Object source) {
    View view;
    // The send button is both stored and given a click listener that forwards the click to the
    // activity's onClick.
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'onClick'");
    target.send = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.onClick(
            view
          );
        }
      });
    view = finder.findRequiredView(source, R.id.msg_list_view, "field 'msgListView'");
    target.msgListView = (PullToRefreshRecyclerView) view;
    view = finder.findRequiredView(source, R.id.input_text, "field 'inputText'");
    target.inputText = (EditText) view;
  }

  /**
   * Drops the three view references so the activity no longer holds them.
   */
  public static void reset(StretchDetailActivity target) {
    target.send = null;
    target.msgListView = null;
    target.inputText = null;
  }
}

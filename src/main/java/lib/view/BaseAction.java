package lib.view;

import android.app.Activity;
import android.content.Context;

public class BaseAction {
  /**
   * 上下文
   */
  protected Context context;

  public BaseAction(Context context) {
    this.context = context;
  }

  /**
   * Returns null when the context is not an Activity, such as an application context, so callers
   * must check.
   */
  protected Activity getActivity() {
    if (context instanceof Activity) {
      return (Activity) context;
    } else {
      return null;
    }
  }
}

/*
 * RelativeLayout base that inflates the subclass's layout into itself at construction.
 */
package lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class FineRelativeLayout extends RelativeLayout {
    protected Context context;

    protected abstract int setLayout();

    public FineRelativeLayout(Context context) {
        super(context);
        this.context = context;
        // setLayout runs before subclass fields are set, so it must not read them.
        LayoutInflater.from(context).inflate(setLayout(), this, true);
    }
}

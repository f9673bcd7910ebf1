/*
 * Builds one row of the shipment trail: a point marker, a message, a time, and lines above and
 * below that join it to neighbouring rows. The constructor stores whether this is the highlighted
 * row before init() looks up the child views. The caller then sets the texts and, for the final
 * row, hides the lower line. Every setter returns the row so calls can be chained.
 */
package com.calverex.android.ui.integral;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.android.R;

import lib.FineRelativeLayout;

public class LogisticsView extends FineRelativeLayout {
    private RelativeLayout pointGreenLayout;
    private RelativeLayout pointBlankLayout;

    private TextView msgText;
    private TextView timeText;

    private View topLine;
    private View lastBottomLine;

    /**
     * Assigned from the constructor argument after super(context) returns, so init() sees the
     * caller's value.
     */
    private boolean isGreen = false;

    public LogisticsView(Context context, boolean isGreen) {
        super(context);
        this.isGreen = isGreen;
        init();
    }

    @Override
    protected int setLayout() {
        // Supplies the view_logistics layout to the FineRelativeLayout base; init() looks up its
        // children by id.
        return R.layout.view_logistics;
    }

    private void init() {
        pointGreenLayout = (RelativeLayout) findViewById(R.id.pointGreenLayout);
        pointBlankLayout = (RelativeLayout) findViewById(R.id.pointBlankLayout);

        msgText = (TextView) findViewById(R.id.msgText);
        timeText = (TextView) findViewById(R.id.timeText);

        topLine = findViewById(R.id.topLine);
        lastBottomLine = findViewById(R.id.lastBottomLine);

        // Only the highlighted row swaps the plain point for the green one and drops its top line;
        // other rows keep the layout's defaults.
        if (isGreen) {
            pointGreenLayout.setVisibility(View.VISIBLE);
            pointBlankLayout.setVisibility(View.GONE);

            topLine.setVisibility(View.GONE);
        }
    }

    public LogisticsView setMsg(String msg) {
        msgText.setText(msg);
        return this;
    }

    public LogisticsView setTime(String time) {
        timeText.setText(time);
        return this;
    }

    public LogisticsView setMsgAndTime(String msg, String time) {
        msgText.setText(msg);
        timeText.setText(time);
        return this;
    }

    public LogisticsView hintBelowLine() {
        lastBottomLine.setVisibility(View.GONE);
        return this;
    }

}

/*
 * Fragment that inflates the home layout, hides the top-left back icon and sets the title text; it
 * loads no content of its own.
 */
package com.calverex.android.ui.home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.android.R;

import lib.Layout;

/**
 * The annotation names the same layout that onCreateView inflates by hand.
 */
@Layout(R.layout.activity_home)
public class HomeActivityXJY extends Fragment {
    private View view;
    private RelativeLayout imageBack;//左上角返回图标
    private TextView title_text;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_home, container, false);

        inView();
        inData();

        return view;
    }


    private void inData() {
    }


    /**
     * Must run after inflation, since it looks views up in the inflated root.
     */
    private void inView() {
        imageBack = (RelativeLayout) view.findViewById(R.id.imageBack);
        imageBack.setVisibility(View.GONE);
        title_text = (TextView) view.findViewById(R.id.title_text);
        title_text.setText("爱生活");
    }

}

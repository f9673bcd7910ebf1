/*
 * Binds a list of PhoneBeen entries to rows built from phonelist_item, creating a new ViewHolder
 * per holder request, whose loadData copies each entry's Name and Phone into the row.
 */
package com.calverex.android.ui.mystore;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calverex.android.R;
import com.lidroid.xutils.view.annotation.ViewInject;

import lib.FineBaseAdapter;

public class PhoneListAdapter extends FineBaseAdapter<PhoneBeen> {

    public PhoneListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.phonelist_item;
    }

    @Override
    public YunViewHolderInject<PhoneBeen> getNewHolder(int position) {
        return new ViewHolder();
    }

    class ViewHolder implements YunViewHolderInject<PhoneBeen> {

        /**
         * name and phone are filled by xUtils view injection from the ids in the annotations;
         * loadData dereferences them directly, so that binding must already have happened.
         */
        @ViewInject(R.id.name)
        private TextView name;

        @ViewInject(R.id.phone)
        private TextView phone;

        @Override
        public void loadData(PhoneBeen data, int position, View v) {
            name.setText(data.Name);
            phone.setText(data.Phone);
        }

    }

}

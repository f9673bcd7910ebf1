/*
 * Renders each area_list entry of M6AddressListBeen as a row showing its name, address and phone
 * number. FineBaseAdapter asks getConvertViewId for the row layout and getNewHolder for a holder;
 * the holder's loadData then fills that row's views.
 */
package com.calverex.android.ui.m6.adr;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.M6AddressListBeen;

import lib.FineBaseAdapter;

public class M6AddressListAdapter extends FineBaseAdapter<M6AddressListBeen.datas.area_list> {

    public M6AddressListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.item_listview_m6address;
    }

    @Override
    public YunViewHolderInject<M6AddressListBeen.datas.area_list> getNewHolder(int position) {
        return new ViewHolder();
    }

    /**
     * loadData looks the views up again from v on every call, so the fields only hold the views of
     * the row bound most recently.
     */
    public class ViewHolder implements YunViewHolderInject<M6AddressListBeen.datas.area_list> {

        private TextView adrName;
        private TextView addressInfo;
        private TextView telText;

        @Override
        public void loadData(final M6AddressListBeen.datas.area_list data, int i, View v) {
            adrName = (TextView) v.findViewById(R.id.adrName);
            addressInfo = (TextView) v.findViewById(R.id.addressInfo);
            telText = (TextView) v.findViewById(R.id.telText);
            adrName.setText(data.name);
            addressInfo.setText(data.address_info);
            telText.setText(data.tel);
        }
    }
}

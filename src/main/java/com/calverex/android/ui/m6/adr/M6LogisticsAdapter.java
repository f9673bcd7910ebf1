/*
 * Renders each address_list entry of AddressListBeen as an item_listview_m6adr row with the
 * recipient name, mobile number and full address. It follows the same FineBaseAdapter pattern: a
 * layout id, a fresh holder, and loadData binding one entry to one row.
 */
package com.calverex.android.ui.m6.adr;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.AddressListBeen;

import lib.FineBaseAdapter;

public class M6LogisticsAdapter extends FineBaseAdapter<AddressListBeen.datas.address_list> {

    public M6LogisticsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.item_listview_m6adr;
    }

    @Override
    public YunViewHolderInject<AddressListBeen.datas.address_list> getNewHolder(int position) {
        return new ViewHolder();
    }

    private class ViewHolder implements YunViewHolderInject<AddressListBeen.datas.address_list> {

        private TextView true_name,
                tel_phone,//联系电话
                address_city;

        @Override
        public void loadData(final AddressListBeen.datas.address_list data, int i, View v) {

            true_name = (TextView) v.findViewById(R.id.true_name);
            tel_phone = (TextView) v.findViewById(R.id.tel_phone);
            address_city = (TextView) v.findViewById(R.id.address_city);
            true_name.setText(data.true_name);
            // The tel_phone view shows the entry's mob_phone field.
            tel_phone.setText(data.mob_phone);
            // area_info and address are joined with no separator; if either one is null, Java
            // string concatenation writes the text "null" in its place.
            address_city.setText(data.area_info + data.address);

        }
    }
}

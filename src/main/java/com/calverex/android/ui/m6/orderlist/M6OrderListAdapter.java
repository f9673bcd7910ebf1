/*
 * Binds order groups to list rows, each showing the store name, total amount and first good of the
 * group's first order, plus a button that opens OrderDetailsActivity with that order's fields.
 * Paging is driven by the activity: setData either swaps in a new backing list or, given null,
 * clears the current one and notifies, while addData appends. Only the null path notifies, so the
 * caller calls notifyDataSetChanged after the others. Recycled rows keep their looked-up views in
 * a HoldView tag, so each row view is inflated and searched only once.
 */
package com.calverex.android.ui.m6.orderlist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.ui.m6.order.OrderDetailsActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class M6OrderListAdapter extends BaseAdapter {

    private LayoutInflater                                              inflater;
    /**
     * Backing list; it can be the same object the activity holds, so clearing it here also empties
     * that list.
     */
    private ArrayList<M6OrderListBeen.DatasEntity.OrderGroupListEntity> data;
    private Context                                                     context;

    public M6OrderListAdapter(Context context, final ArrayList<M6OrderListBeen.DatasEntity.OrderGroupListEntity> list) {
        this.data = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setData(final ArrayList<M6OrderListBeen.DatasEntity.OrderGroupListEntity> list) {
        // A non-null list replaces the reference without copying or notifying; null clears the
        // current list in place and refreshes the view at once.
        if (list != null) {
            this.data = list;
        } else {
            this.data.clear();
            notifyDataSetChanged();
        }
    }

    public void addData(final ArrayList<M6OrderListBeen.DatasEntity.OrderGroupListEntity> list) {
        // Appends into whatever list is current, which after page 1 is the first page's response
        // list.
        this.data.addAll(list);
    }

    @Override
    public int getCount() {
        // Null-guarded so an adapter without a list shows no rows.
        return null == data ? 0 : data.size();
    }

    @Override
    public Object getItem(final int position) {
        return data.get(position);
    }

    // Layout resource id of a list row, also used to inflate it in getView
    @Override
    public long getItemId(final int position) {
        return 2130903266L;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        HoldView holdView = null;
        // A new row inflates the layout and caches its four views in a HoldView tag; a recycled
        // row reuses them.
        if (null == convertView) {
            convertView = inflater.inflate((int) getItemId(position), null);
            holdView = new HoldView();
            holdView.shopNameText = (TextView) convertView.findViewById(R.id.shopNameText);
            holdView.goodListLinear = (LinearLayout) convertView.findViewById(R.id.goodListLinear);
            holdView.allSumPriceText = (TextView) convertView.findViewById(R.id.allSumPriceText);
            holdView.detailsBtn = (Button) convertView.findViewById(R.id.detailsBtn);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        // Every row reads order_list.get(0), so each group needs at least one order.
        holdView.shopNameText.setText(data.get(position).getOrder_list().get(0).getStore_name());
        // A recycled row still holds the previous row's good view, so the container is emptied
        // before adding.
        holdView.goodListLinear.removeAllViews();
        holdView.allSumPriceText.setText("￥" + data.get(position).getOrder_list().get(0).getOrder_amount());
        // Only the first good of the order is shown in the list
        Iterator<M6OrderListBeen.DatasEntity.OrderGroupListEntity.OrderListEntity.ExtendOrderGoodsEntity> iterator = data
                .get(position).getOrder_list().get(0).getExtend_order_goods().iterator();
        if (iterator.hasNext()) {
            M6OrderListBeen.DatasEntity.OrderGroupListEntity.OrderListEntity.ExtendOrderGoodsEntity extendOrderGoods = iterator.next();
            ViewOrderListGoodItem goodItem = new ViewOrderListGoodItem(context).setGoodName(
                    extendOrderGoods.getGoods_name()).setNum(extendOrderGoods.getGoods_num())
                    .setImg(extendOrderGoods.getGoods_image_url());
            holdView.goodListLinear.addView(goodItem);
        }

        // The listener is replaced on each bind so it reads this row's current position; the
        // intent carries the id, goods list, amount, serial number, buyer and time of the group's
        // first order.
        holdView.detailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                Intent it = new Intent(context, OrderDetailsActivity.class);
                it.putExtra("order_id", data.get(position).getOrder_list().get(0).getOrder_id());
                it.putExtra("order_goods_list", data.get(position).getOrder_list().get(0).getExtend_order_goods());
                it.putExtra("order_amount", data.get(position).getOrder_list().get(0).getOrder_amount());
                it.putExtra("order_sn", data.get(position).getOrder_list().get(0).getOrder_sn());
                it.putExtra("buyer_name", data.get(position).getOrder_list().get(0).getBuyer_name());
                it.putExtra("add_time", data.get(position).getOrder_list().get(0).getAdd_time());
                context.startActivity(it);
            }
        });

        return convertView;
    }

    private class HoldView {
        TextView     shopNameText, allSumPriceText;
        Button       detailsBtn;
        LinearLayout goodListLinear;

    }

}

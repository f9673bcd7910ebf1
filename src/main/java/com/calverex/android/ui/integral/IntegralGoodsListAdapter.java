/*
 * Binds each points-goods row: loadData looks up the row views, fills image, name, points,
 * struck-through price and stock, then sets the exchange button's look and click action. The
 * enabled state comes from stock, while the click action comes from member_points, one string
 * shared by all rows that the activity sets from each response. "-1" gives a login prompt, a
 * balance below the goods' points gives a shortage toast, and otherwise the click opens
 * IntegralGoodsPayActivity if a login key exists. setmyApp has to be called before an affordable
 * row is clicked, since that click reads the login key through myApp.
 */
package com.calverex.android.ui.integral;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.android.R;
import com.calverex.android.common.MyApp;
import com.lidroid.xutils.BitmapUtils;

import lib.FineBaseAdapter;

public class IntegralGoodsListAdapter extends FineBaseAdapter<PointListBeen.datas.pointprod_list> {

    private BitmapUtils bitmapUtils;
    /**
     * Balance as text, shared by every row; "-1" leads to the login prompt.
     */
    private String member_points;
    private MyApp myApp;

    public IntegralGoodsListAdapter(Context context) {
        super(context);
        bitmapUtils = new BitmapUtils(context);
    }

    public void setmyApp(MyApp myApp) {
        this.myApp = myApp;
    }


    public void setmember_points(String member_points) {
        this.member_points = member_points;
    }

    @Override
    public int getConvertViewId(int position) {

        return R.layout.item_listview_integralgoodslist;
    }

    @Override
    public YunViewHolderInject<PointListBeen.datas.pointprod_list> getNewHolder(int position) {
        return new ViewHolder();
    }

    public class ViewHolder implements YunViewHolderInject<PointListBeen.datas.pointprod_list> {

        private ImageView img;
        private TextView pgoodsnameText;
        private TextView pgoodspointsText;
        private TextView pgoodspriceText;
        private TextView btn;
        private TextView goodNumText;

        @Override
        public void loadData(final PointListBeen.datas.pointprod_list data, int position, View convertView) {

            // The views are looked up again on every loadData call and stored in the holder's
            // fields.
            img = (ImageView) convertView.findViewById(R.id.img);
            pgoodsnameText = (TextView) convertView.findViewById(R.id.pgoodsnameText);
            pgoodspointsText = (TextView) convertView.findViewById(R.id.pgoodspointsText);
            pgoodspriceText = (TextView) convertView.findViewById(R.id.pgoodspriceText);
            btn = (TextView) convertView.findViewById(R.id.btn);
            goodNumText= (TextView) convertView.findViewById(R.id.goodNumText);

            bitmapUtils.display(img, data.pgoods_image);
            pgoodsnameText.setText(data.pgoods_name);
            pgoodspointsText.setText(data.pgoods_points);
            //设置中空线
            pgoodspriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 原价加删除线
            pgoodspriceText.setText("原价：" + data.pgoods_price);
            goodNumText.setText("库存："+data.pgoods_storage);
            //是否可兑换

            //库存不足
            if(Integer.valueOf(data.pgoods_storage)<=0){
                btn.setBackground(context.getResources().getDrawable(R.drawable.cantbuybtn));
                btn.setEnabled(false);
            }else{
                btn.setBackground(context.getResources().getDrawable(R.drawable.buybtn_shap));
                btn.setEnabled(true);
            }
            // With the literal first, a null member_points takes this branch instead of throwing
            // in equals.
            if (!"-1".equals(member_points)) {
                //积分足

                if ((Integer.valueOf(member_points) - Integer.valueOf(data.pgoods_points)) >= 0) {

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Login is checked at click time, so an affordable row still prompts
                            // for login when the key is null or empty.
                            if (myApp.getLoginKey() == null || myApp.getLoginKey().equals("")) {
                                // 没登入
                                Toast.makeText(context, "请登入", Toast.LENGTH_SHORT).show();
                            } else {
                                // 还有积分
                                Intent intent = new Intent(context, IntegralGoodsPayActivity.class);
                                // The row's pgoods_id is sent under "id", the same key
                                // IntegralGoodsActivity uses when it opens the pay screen.
                                intent.putExtra("id", data.pgoods_id);
                                context.startActivity(intent);
                            }
                        }
                    });

                } else {
                    // 积分不足
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(context, "积分不足", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                // 未登入
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(context, "请登入", Toast.LENGTH_SHORT).show();
                    }
                });
            }


        }


    }


}

/*
 * Binds each points-order row to the item_integration layout and turns its buttons into order
 * actions. The adapter supplies the same layout id and a new HolderView for each row.
 * HolderView.loadData fills the views from the order's state and its first product, then wires
 * three buttons: one opens the detail screen, one posts a cancel request, and one posts a receipt
 * confirmation after a dialog. Both requests send the login key from the shared application
 * object. When the parsed reply has a state of "1", they notify this adapter, set the owning
 * activity's curpage to 1 and call its http().
 */
package com.calverex.android.ui.integral;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import lib.FineBaseAdapter;

/**
 * The element type is the order entry from the points-order reply, and the constructor's context
 * must be an IntegrationActivity.
 */
public class IntegrationAdapter extends FineBaseAdapter<IntegrationOrderBeen.DatasEntity.PointsOrderListEntity> {

    /**
     * Loads product images into the row ImageViews; it is created once per adapter and shared by
     * all rows.
     */
    BitmapUtils bitmapUtil = null;
    MyHttp http;
    Gson gson;
    /**
     * Holds this adapter so the anonymous request callbacks inside HolderView can call
     * notifyDataSetChanged on it.
     */
    IntegrationAdapter adapter;

    /**
     * Holds the last parsed cancel reply; every successful cancel response overwrites it.
     */
    IngegrationCannalBeen ingegrationCannalBeen;
    IntegrationConfrimBeen integrationConfrimBeen;
    Intent intent;
    /**
     * The hosting screen, cast from the constructor's context; the request callbacks set its
     * curpage and call its http().
     */
    IntegrationActivity activity;
    /**
     * The application object, which supplies the login key sent with each request.
     */
    MyApp myApp;

    public IntegrationAdapter(Context context) {
        super(context);
        bitmapUtil = new BitmapUtils(context);
        http = new MyHttp();
        gson = new Gson();
        adapter = this;
        intent = new Intent();
        // Throws ClassCastException if the adapter is built with any context other than an
        // IntegrationActivity.
        activity = (IntegrationActivity) context;
        myApp = (MyApp) activity.getApplication();
    }

    @Override
    public int getConvertViewId(int position) {

        // Every position uses the same row layout.
        return R.layout.item_integration;
    }

    @Override
    public YunViewHolderInject<IntegrationOrderBeen.DatasEntity.PointsOrderListEntity> getNewHolder(int position) {
        // Returns a fresh holder on each call; a holder keeps view references only for the row it
        // last bound.
        return new HolderView();

    }

    /**
     * Its fields are reassigned on every loadData call, so they always refer to the views of the
     * most recently bound row.
     */
    public class HolderView implements YunViewHolderInject<IntegrationOrderBeen.DatasEntity.PointsOrderListEntity> {


        TextView stateText;

        Button moreBtn;
        Button cannalBtn;
        Button confirmBtn;

        ImageView img;
        TextView integrationText;
        TextView numberText;
        TextView nameText;


        @Override
        public void loadData(final IntegrationOrderBeen.DatasEntity.PointsOrderListEntity data, int position, View convertView) {
            // Views are looked up on every bind rather than cached, so the fields point into the
            // convertView that was just passed in.
            stateText = (TextView) convertView.findViewById(R.id.stateText);

            moreBtn = (Button) convertView.findViewById(R.id.moreBtn);
            confirmBtn = (Button) convertView.findViewById(R.id.confirmBtn);
            cannalBtn = (Button) convertView.findViewById(R.id.cannalBtn);

            integrationText = (TextView) convertView.findViewById(R.id.integrationText);
            numberText = (TextView) convertView.findViewById(R.id.numberText);
            nameText = (TextView) convertView.findViewById(R.id.nameText);
            img = (ImageView) convertView.findViewById(R.id.img);
            // Only codes "40" and "20" get their own colors, red and blue; any other code falls
            // back to the black color resource. equals is called on the literal, so a null state
            // also falls through to black without throwing.
            String statecode = data.getPoint_orderstate();
            if ("40".equals(statecode)) {
                stateText.setTextColor(Color.RED);
            } else if ("20".equals(statecode)) {

                stateText.setTextColor(Color.BLUE);
            } else {
                stateText.setTextColor(context.getResources().getColor(R.color.black));
            }
            stateText.setText(data.getPoint_orderstatetext());
            // The confirm button appears only when the order's receiving flag is true. Otherwise
            // it is set to GONE so it takes no space.
            if (data.isPoint_orderallowreceiving()) {
                confirmBtn.setVisibility(View.VISIBLE);
            } else {
                confirmBtn.setVisibility(View.GONE);
            }
            // Only the first product is shown, so the product list must be non-empty or get(0)
            // throws. The cast relies on the list that Gson built being an ArrayList.
            ArrayList<IntegrationOrderBeen.DatasEntity.PointsOrderListEntity.ProdlistEntity> list = (ArrayList<IntegrationOrderBeen.DatasEntity.PointsOrderListEntity.ProdlistEntity>) data.getProdlist();
            final IntegrationOrderBeen.DatasEntity.PointsOrderListEntity.ProdlistEntity prodlistEntity = list.get(0);
            String imgUrl = prodlistEntity.getPoint_goodsimage();
            bitmapUtil.display(img, imgUrl);
            nameText.setText(prodlistEntity.getPoint_goodsname());
            // Both values are strings taken straight from the reply. For example, a count of "2"
            // is shown as "x2".
            integrationText.setText(prodlistEntity.getPoint_goodspoints() + "积分");
            numberText.setText("x" + prodlistEntity.getPoint_goodsnum());
            // Listeners are set on every bind, and each call replaces the listener from the view's
            // earlier data.
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IntegrationOrderDetailedActivity.class);

                    // The order id is read from the first product, the same source the cancel and
                    // confirm buttons use.
                    intent.putExtra("id", data.getProdlist().get(0).getPoint_orderid());
                    Log.e("id ", "" + data.getProdlist().get(0).getPoint_orderid());
                    context.startActivity(intent);
                }
            });
            cannalBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel sends the request at once with no dialog, unlike the confirm button.
                    cannalHttp(prodlistEntity.getPoint_orderid());
                    Log.e("id ", "" + prodlistEntity.getPoint_orderid());
                }
            });
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request runs only from the positive button; the negative button's empty
                    // handler lets the dialog simply close.
                    new AlertDialog.Builder(context)
                            .setTitle(context.getText(R.string.text_make_prompt))
                            .setMessage(context.getText(R.string.text_make_message_prompt))
                            .setNegativeButton(context.getText(R.string.text_cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                        }
                                    }
                            )

                            .setPositiveButton(context.getText(R.string.text_right),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog,
                                                            int which) {
                                            confirmHttp(prodlistEntity.getPoint_orderid());
                                        }
                                    }
                            )

                            .create()
                            .show();

                    // This logs when the dialog is shown, before the user picks a button.
                    Log.e("id ", "" + prodlistEntity.getPoint_orderid());

                }
            });

        }

        /**
         * Posts a cancel request for one order id with the login key. A transport failure shows a
         * toast, and a reply whose state is not "1" is ignored without any message.
         */
        private void cannalHttp(String order_id) {
            String url = "";
            // isDebug picks the debug or the release endpoint for the same action.
            if (HttpHelper.isDebug) {
                url = "http://m.mall.example:18012/mobile/index.php?act=member_index&op=cancel_order";
            } else {
                url = "http://m.mall.example/mobile/index.php?act=member_index&op=cancel_order";
            }
            RequestParams params = new RequestParams();
            params.addBodyParameter("key", myApp.getLoginKey());
            params.addBodyParameter("order_id",order_id);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    android.widget.Toast.makeText(context, "取消失败", android.widget.Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    ingegrationCannalBeen = gson.fromJson(json,IngegrationCannalBeen.class );
                    // The reply must contain datas with a non-null state before equals is called
                    // on it.
                    if(ingegrationCannalBeen.datas.state.equals("1")) {
                        android.widget.Toast.makeText(context, "订单已取消", android.widget.Toast.LENGTH_SHORT).show();
                        // The adapter is notified first. curpage is then set to 1 before http() is
                        // called, so that call sees the value 1.
                        adapter.notifyDataSetChanged();
                        activity.curpage=1;
                        activity.http();
                    }

                }
            });


        }

        /**
         * Follows the same flow as cannalHttp for the receiving action, but its success toast
         * shows the server's datas.msg instead of a fixed text.
         */
        private void confirmHttp(String order_id){
            String url="";
            if(HttpHelper.isDebug){
               url="http://m.mall.example:18012/mobile/index.php?act=member_index&op=receiving_order";
            }else {
                url="http://m.mall.example/mobile/index.php?act=member_index&op=receiving_order";
            }
            RequestParams params=new RequestParams();
            params.addBodyParameter("key",myApp.getLoginKey());
            params.addBodyParameter("order_id",order_id);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    android.widget.Toast.makeText(context,"确认失败", android.widget.Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json=responseInfo.result;
                    integrationConfrimBeen=gson.fromJson(json,IntegrationConfrimBeen.class);
                    if(integrationConfrimBeen.datas.state.equals("1")){
                        android.widget.Toast.makeText(context,integrationConfrimBeen.datas.msg, android.widget.Toast.LENGTH_SHORT).show();
                        adapter.notifyDataSetChanged();
                        activity.curpage=1;
                        activity.http();
                    }
                }
            });


        }
    }
}

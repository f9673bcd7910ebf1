/*
 * Renders one cart item as a list row and turns its controls into server calls that change the
 * cart. setData binds an item and wires the minus, plus, checkbox and delete controls. Quantity
 * changes and removals go through cartEditQuantity and cartDetele, which post to the member cart
 * endpoints with the login key. A successful edit writes the returned count and subtotal back into
 * the bound item and asks the CartAdapter to recompute totals, while a confirmed removal is
 * reported to the DelListener. setCartAdapter must be called before the checkbox or a quantity
 * edit is used, since both call cartAdapter without a null check.
 */
package com.calverex.android.ui.cart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import lib.FineRelativeLayout;

public class CartGoodsView extends FineRelativeLayout implements DelListener {

    private ImageView titleImg;
    private TextView nameText;
    private TextView priceText;
    private TextView newNumText;
    private Button subBtn;
    private Button addBtn;
    private CheckBox checkBox;
    private CartAdapter cartAdapter;
    private BitmapUtils bitmapUtils;
    private ImageView imageCartDetele;
    private Gson gson;
    /**
     * Shared by both requests: each request replaces it with a new dialog, and a callback
     * dismisses whichever dialog the field holds when it runs.
     */
    private ProgressDialog progressDialog;
    private MyHttp http;
    private MyApp myApp;
    /**
     * Receives onDel after the server confirms a removal; when null, a removal only shows a toast.
     */
    private DelListener delListener;

    public CartGoodsView(Context context) {
        super(context);
        bitmapUtils = new BitmapUtils(context);
        myApp = (MyApp) context.getApplicationContext();
        http = new MyHttp();
        gson = new Gson();
        inView();
    }

    /**
     * These lookups run right after super(context), so they can only find views the base class
     * constructor has already attached.
     */
    private void inView() {
        titleImg = (ImageView) findViewById(R.id.titleImg);
        nameText = (TextView) findViewById(R.id.nameText);
        priceText = (TextView) findViewById(R.id.priceText);
        newNumText = (TextView) findViewById(R.id.newNumText);
        subBtn = (Button) findViewById(R.id.subBtn);
        addBtn = (Button) findViewById(R.id.addBtn);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        imageCartDetele = (ImageView) findViewById(R.id.imageCartDetele);
    }

    /**
     * The item currently bound. The listeners read this field rather than the setData argument, so
     * they act on the latest item bound to this row.
     */
    private CartBeen.datas.cart_list data;

    /**
     * Must run before any control is used, because the listeners are created here; each call
     * replaces the previous click and checked-change listeners.
     */
    public void setData(CartBeen.datas.cart_list data) {
        this.data = data;
        bitmapUtils.display(titleImg, data.goods_image_url);
        nameText.setText(data.goods_name);
        priceText.setText(data.goods_price + "元");
        newNumText.setText(data.goods_num);
        subBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A displayed count of 1 blocks the decrement locally with a toast, so that count
                // is not sent down to 0; for a count of 3 the request asks for 2.
                if (newNumText.getText().toString().equals("1")) {
                    Toast.makeText(context, "数量不能为零", Toast.LENGTH_SHORT).show();
                } else {
                    cartEditQuantity(CartGoodsView.this.data.cart_id, Integer.valueOf(newNumText.getText().toString()) - 1);
                }
            }
        });
        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is checked locally; an error returned by the server is shown as a
                // toast in cartEditQuantity.
                cartEditQuantity(CartGoodsView.this.data.cart_id, Integer.valueOf(newNumText.getText().toString()) + 1);
            }
        });
        // The state is set before the new listener is registered. A listener from an earlier
        // setData call may still fire on a change, but it reads CartGoodsView.this.data, which
        // already points at the new item, so it only rewrites the same value and refreshes the
        // total.
        checkBox.setChecked(this.data.isCheck);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CartGoodsView.this.data.isCheck = isChecked;
                cartAdapter.setTotal();
            }
        });
        imageCartDetele.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button calls cartDetele; the negative button just closes the
                // dialog.
                new AlertDialog.Builder(context)
                        .setTitle("操作提示")
                        .setMessage("是否确定要从购物车中移除该商品？")
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                        )
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        cartDetele(CartGoodsView.this.data.cart_id);
                                    }
                                }
                        )
                        .create()
                        .show();
            }
        });
    }

    private void cartDetele(String cart_id) {
        // The dialog can be cancelled by the user, including by touching outside it, but the
        // request keeps running and its callback dismisses the dialog again.
        progressDialog = ProgressDialog.show(context, "", "请稍等。。", true, true);
        progressDialog.setCanceledOnTouchOutside(true);
        String url = "https://m.shop.example/mobile/index.php?act=member_cart&op=cart_del";
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php?act=member_cart&op=cart_del";
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", myApp.getLoginKey());
        params.addBodyParameter("cart_id", cart_id);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                String result = responseInfo.result.toString();
                try {
                    CartDelBeen cartDelBeen = gson.fromJson(result, CartDelBeen.class);
                    // Removal counts as done only when datas equals the string 1. Any other value,
                    // a parse error, or a null datas (which makes equals throw) ends in the
                    // failure toast.
                    if (cartDelBeen.datas.equals("1")) {
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        if (delListener != null) {
                            delListener.onDel();
                        }
                    } else {
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only closes the spinner; no message is shown and the row keeps
                // its old state.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends the new absolute quantity rather than a delta: a plus press on a row showing 4 posts
     * quantity 5.
     */
    private void cartEditQuantity(String cart_id, final int quantity) {
        progressDialog = ProgressDialog.show(context, "", "请稍等。。", true, true);
        progressDialog.setCanceledOnTouchOutside(true);
        String url = "https://m.shop.example/mobile/index.php?act=member_cart&op=cart_edit_quantity";
        if (HttpHelper.isDebug) {
            url = "http://m.shop.example:18012/mobile/index.php?act=member_cart&op=cart_edit_quantity";
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", myApp.getLoginKey());
        params.addBodyParameter("cart_id", cart_id);
        params.addBodyParameter("quantity", String.valueOf(quantity));
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                // The spinner is dismissed before parsing, so it closes even if the response
                // cannot be parsed.
                progressDialog.dismiss();
                CartEditBeen cartEditBeen = gson.fromJson(result, CartEditBeen.class);
                // A non-null error means the change was rejected; its text is toasted and the item
                // keeps its old count and subtotal.
                if (cartEditBeen.datas.error != null) {
                    Toast.makeText(context, cartEditBeen.datas.error, Toast.LENGTH_SHORT).show();
                } else {
                    // The server's quantity and line total replace the local ones. newNumText is
                    // not set here, so the row shows the new count only when setData runs on this
                    // item again, while goods_sum feeds the checked-item total.
                    data.goods_num = cartEditBeen.datas.quantity;
                    data.goods_sum = cartEditBeen.datas.total_price;
                    cartAdapter.setTotal();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Fires the checked-change listener from setData, so the item's isCheck and the total follow;
     * setting the state the box already has does nothing.
     */
    public void setCheck(boolean isCheck) {
        checkBox.setChecked(isCheck);
    }

    @Override
    protected int setLayout() {
        return R.layout.item_cartgoods;
    }

    /**
     * Needed before the checkbox is toggled or a quantity edit succeeds, since both call setTotal
     * on it.
     */
    public void setCartAdapter(CartAdapter cartAdapter) {
        this.cartAdapter = cartAdapter;

    }

    public void setOnDelListener(DelListener delListener) {
        this.delListener = delListener;
    }

    @Override
    public void onDel() {

    }
}

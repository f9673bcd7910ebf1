/*
 * Feeds the cart list: each group is a shop and each child a cart line, both read from the list
 * passed to setData. Each row binds its own checkbox, plus/minus and long-press delete handlers.
 * Quantity edits and deletions post to the cart endpoints; an edit then updates the line in place,
 * while a delete asks the host activity to reload. After each selection or quantity change,
 * getTatol sums the checked lines, pushes the total to the activity, redraws the rows and reports
 * through the all-check callback whether every group is ticked. The context must be an
 * M6CartActivity, since results are written back by casting to it.
 */
package com.calverex.android.ui.m6.cart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calverex.android.R;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.M6CartBeen;
import com.calverex.android.ui.cart.CartBeen;
import com.calverex.android.ui.cart.CartDelBeen;
import com.calverex.android.ui.cart.CartEditBeen;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class M6CartAdpater extends BaseExpandableListAdapter {
    private Context context;
    public LayoutInflater mInflater;


    //数据
    private BitmapUtils bitmapUtils;

    /**
     * Set while a group checkbox updates its lines, so childChange skips recomputing during that
     * batch.
     */
    private boolean isAllChange=false;
    private MyApp myApp;
    private MyHttp http;
    private Gson gson;
    /**
     * Spinner for the current edit or delete request, replaced on each call.
     */
    private ProgressDialog progressDialog;
    /**
     * Groups of cart lines. Every position-based getter reads this list, so setData must run
     * before the list asks for rows.
     */
    private ArrayList<M6CartBeen> data;

    /**
     * Receives the select-all state from checkAllGroup.
     */
    private AllCheckListener allCheckListener;

    public M6CartAdpater(Context context) {
        this.context=context;
        mInflater = LayoutInflater.from(context);

        bitmapUtils= new BitmapUtils(context);
        // Supplies the login key sent with every request.
        myApp= (MyApp) context.getApplicationContext();
        http=new MyHttp();
        gson=new Gson();
    }

    public void setAllCheckListener(AllCheckListener allCheckListener1){
        this.allCheckListener=allCheckListener1;
    }

    public void setData(ArrayList<M6CartBeen> data1){
        this.data=data1;
    }

    public ArrayList<M6CartBeen> getData(){
        return data;
    }

    @Override
    public CartBeen.datas.cart_list getChild(int groupPosition, int childPosition) {
        // Returns the line object held in data, so writes through it change the cart state
        // directly.
        return data.get(groupPosition).cart_lists.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 子项
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is ignored, so listeners always
        // close over the current positions.
        View itemView=  mInflater.inflate(R.layout.item_listview_m6cart_goods, null);
        ImageView goodImg=(ImageView) itemView.findViewById(R.id.goodImg);
        TextView goodNameText=(TextView) itemView.findViewById(R.id.goodNameText);
        TextView vPriceText=(TextView) itemView.findViewById(R.id.vPriceText);
        TextView originalText=(TextView)itemView.findViewById(R.id.originalText);
        TextView newNumText=(TextView)itemView.findViewById(R.id.newNumText);
        Button addBtn=(Button) itemView.findViewById(R.id.addBtn);
        Button subBtn=(Button) itemView.findViewById(R.id.subBtn);
        final CheckBox goodCheckBox=(CheckBox) itemView.findViewById(R.id.goodCheckBox);
        TextView newUntiText=(TextView)itemView.findViewById(R.id.newUntiText);


        goodNameText.setText(getChild(groupPosition, childPosition).goods_name);
        bitmapUtils.display(goodImg, getChild(groupPosition, childPosition).goods_image_url);
        vPriceText.setText(getChild(groupPosition, childPosition).show_m6_vuser_price_str);
        originalText.setText(getChild(groupPosition, childPosition).show_m6_user_price_str);
        // Shows the server quantity goods_num as it stands.
        newNumText.setText(getChild(groupPosition, childPosition).goods_num);
        newUntiText.setText(getChild(groupPosition, childPosition).units);

        //默认最小单位
        getChild(groupPosition,childPosition).nowunit=Integer.parseInt(getChild(groupPosition,childPosition).goods_num);
        getChild(groupPosition,childPosition).nowNum=Integer.parseInt(getChild(groupPosition,childPosition).goods_num)/getChild(groupPosition,childPosition).unit;
        // The tick comes from the line, which keeps it across redraws.
        goodCheckBox.setChecked(getChild(groupPosition,childPosition).isCheck);

        //数量加
        addBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Plus adds one pack: with unit 2 and nowunit 4 it requests quantity 6 and nowNum
                // 3. The line changes only after the server accepts.
                cartEditQuantity(getChild(groupPosition, childPosition),
                        getChild(groupPosition, childPosition).nowunit+ getChild(groupPosition, childPosition).unit,
                        getChild(groupPosition, childPosition).nowNum+1);
            }
        });
        //数量减
        subBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // At one pack (nowunit equal to unit), minus is refused with a toast instead of
                // sending a lower quantity.
                if(getChild(groupPosition, childPosition).nowunit== getChild(groupPosition, childPosition).unit){
                    Toast.makeText(context, "不能为零", Toast.LENGTH_SHORT).show();
                }else {
                    cartEditQuantity(getChild(groupPosition, childPosition),
                            getChild(groupPosition, childPosition).nowunit- getChild(groupPosition, childPosition).unit,
                            getChild(groupPosition, childPosition).nowNum-1);
                }
            }
        });

        //选择此项
        goodCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The tick is stored on the line first so that checkChildAll sees it.
                getChild(groupPosition,childPosition).isCheck=goodCheckBox.isChecked();
                //分组选择框改变
                getGroup(groupPosition).isCheck=
                        checkChildAll(groupPosition);
                //分组里分组选择框全选那么全选
                if(goodCheckBox.isChecked()){
                    checkAllGroup();
                }
                //执行变化事件
                childChange();
            }
        });

        // Long-press asks for confirmation before deleting the line by its cart_id.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                new AlertDialog.Builder(context)
                        .setTitle("操作提示")
                        .setMessage("是否确定要从我的菜篮子中移除该商品？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //删除操作
                                cartDetele(getChild(groupPosition, childPosition).cart_id);
                            }
                        }).create().show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return itemView;
    }

    /**
     * 删除
     * @param cart_id
     */
    private void cartDetele(String cart_id){
        // Cancelable spinner, also dismissed by tapping outside.
        progressDialog=ProgressDialog.show(context, "", "请稍等。。", true, true);
        progressDialog.setCanceledOnTouchOutside(true);
        //request
        String url="https://m.shop.example/mobile/index.php?act=member_cart&op=cart_del";
        if(HttpHelper.isDebug){
            url="http://m.shop.example:18012/mobile/index.php?act=member_cart&op=cart_del";
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("key",myApp.getLoginKey());
        params.addBodyParameter("cart_id",cart_id);

        http.send(HttpRequest.HttpMethod.POST,url,params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                String result=responseInfo.result.toString();
                try{
                    CartDelBeen cartDelBeen=gson.fromJson(result,CartDelBeen.class);
                    // datas equal to "1" counts as success, and the host activity then reloads the
                    // whole cart instead of removing the row locally.
                    if(cartDelBeen.datas.equals("1")){
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        ((M6CartActivity) context).refesh();
                    }else{
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    progressDialog.dismiss();
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure only closes the spinner, and the row stays.
                progressDialog.dismiss();
            }
        });

    }




    /**
     * 修改购物车数量
     * @param cart
     * @param quantity
     */
    private void cartEditQuantity(final CartBeen.datas.cart_list cart,final int quantity,final int nowNum){
        progressDialog=ProgressDialog.show(context, "", "请稍等。。", true, true);
        progressDialog.setCanceledOnTouchOutside(true);
        //request
        String url="https://m.shop.example/mobile/index.php?act=member_cart&op=cart_edit_quantity";
        if(HttpHelper.isDebug){
            url="http://m.shop.example:18012/mobile/index.php?act=member_cart&op=cart_edit_quantity";
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("key", myApp.getLoginKey());
        params.addBodyParameter("cart_id",cart.cart_id);
        // quantity is the new total in smallest units, not a pack count.
        params.addBodyParameter("quantity", String.valueOf(quantity));

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                String result=responseInfo.result.toString();
                Log.d("M6Cart",result);
                CartEditBeen cartEditBeen= gson.fromJson(result,CartEditBeen.class);
                // On a server error the line keeps its old values.
                if(cartEditBeen.datas.error!=null){
                    Toast.makeText(context, cartEditBeen.datas.error, Toast.LENGTH_SHORT).show();
                }else{
                    // goods_num takes the server's confirmed quantity, while nowunit and nowNum
                    // take the requested values. childChange then updates the total and redraws.
                    cart.goods_num=cartEditBeen.datas.quantity;
                    cart.nowunit=quantity;
                    cart.nowNum=nowNum;
                    childChange();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 判断分组全选
     * @param postion
     * @return
     */
    private boolean checkChildAll(int postion){
        // True only if every line in the group is checked; a group with no lines counts as fully
        // checked.
        for (int i=0;i<getData().get(postion).cart_lists.size();i++){
            if(!getData().get(postion).cart_lists.get(i).isCheck){
                return false;
            }
        }
        return true;
    }



    public void childChange(){
        // Skipped while a group checkbox is applying its change, because that path calls getTatol
        // itself.
        if(!isAllChange){
            getTatol();
        }

    }

    /**
     * 计算总额
     */
    public void getTatol(){
        Log.d("M6Cart","计算总额");
        double total=0;
        for(int x=0;x<data.size();x++){
            for(int y=0;y<data.get(x).cart_lists.size();y++){
                if(data.get(x).cart_lists.get(y).isCheck){
                    // Adds nowNum times the parsed goods_price for each checked line; nowNum 3 at
                    // "2.50" adds 7.5, and unchecked lines add nothing.
                    double units= Double.valueOf(data.get(x).cart_lists.get(y).goods_price);
                    total=total+data.get(x).cart_lists.get(y).nowNum*units;
                }
                Log.d("M6Cart",String.valueOf(data.get(x).cart_lists.get(y).isCheck ));
                Log.d("M6Cart",String.valueOf(total));
            }
        }
        ((M6CartActivity) context).setTatol(total);
        // Redraws the rows, which also reruns the goods_num-based counter setup in getChildView.
        notifyDataSetChanged();
        // Finally syncs the select-all box with the group states.
        checkAllGroup();
    }



    @Override
    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).cart_lists.size();
    }

    @Override
    public M6CartBeen getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 分组项
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Headers are also inflated fresh, with the checkbox bound to this group's position.
        final View groupView=mInflater.inflate(R.layout.item_listview_m6cart_title, null);
        TextView shopNameText=(TextView)groupView.findViewById(R.id.shopNameText);
        final CheckBox shopAllCheckBox=(CheckBox)groupView.findViewById(R.id.shopAllCheckBox);
        shopNameText.setText(getGroup(groupPosition).shopName);
        shopAllCheckBox.setChecked(getGroup(groupPosition).isCheck);
        shopAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag brackets the batch so no per-line recompute runs. groupChange computes
                // the total once, and select-all is synced before the flag is cleared.
                isAllChange=true;
                groupChangeCheck(groupPosition,shopAllCheckBox.isChecked());
                groupChange();
                checkAllGroup();
                isAllChange=false;
            }
        });

        return groupView;
    }

    public void checkAllGroup(){
        // Reports false at the first unchecked group; it reports true only when all groups are
        // checked or there are none.
        for (int i=0;i<getData().size();i++){
            if(!getData().get(i).isCheck){
                allCheckListener.onAllCheckListener(false);
                return;
            }
        }
        allCheckListener.onAllCheckListener(true);
        return;
    }

    /**
     * 改变组里全部选状态
     * @param postion
     * @param isCheck
     */
    private void groupChangeCheck(int postion,boolean isCheck){

        // Sets the group flag and copies the same state to every line in it.
        getGroup(postion).isCheck=isCheck;
        for (int i=0;i< getChildrenCount(postion);i++){
            getChild(postion,i).isCheck=isCheck;
        }
    }
    private void groupChange(){
        // Calls getTatol directly, so it runs even while isAllChange is set.
        getTatol();
    }


    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are reported as unstable.
        return false;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as list items; their buttons and checkboxes handle interaction.
        return false;
    }

    public void setAllChange(boolean isCheck){
        // Applies the state to every group and its lines, then computes the total once at the end.
        for (int i=0;i<getGroupCount();i++){
            groupChangeCheck(i,isCheck);
        }
        getTatol();
    }

}

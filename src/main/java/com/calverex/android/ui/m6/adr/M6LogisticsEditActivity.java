/*
 * Runs a screen that adds, edits or deletes one saved address, which can be a store, a smart
 * locker or a plain address, depending on the "type" intent extra. onCreate reads the login key
 * and the "isEdit" and "address_id" extras. inView then binds the widgets and builds the MyAddress
 * region dialog, and inData sets the type-specific labels, loads the stored record when editing
 * and attaches every listener. The region dialog chains three spinners: each selection posts its
 * area id to fetch the next level, and the chosen ids and names are kept in city_id, area_id and
 * addressINFO. Saving validates the form and posts it to the add or edit operation, while deleting
 * posts only the key and address_id.
 */
package com.calverex.android.ui.m6.adr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calverex.android.R;
import com.calverex.android.adapter.InvoiceAddSpinnerAdapter;
import com.calverex.android.common.HttpHelper;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.lib.MyHttp;
import com.calverex.android.model.AddressInfoBeen;
import com.calverex.android.model.CityList;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.mystore.PhoneListActivity;
import com.calverex.android.ui.widget.MyAddress;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import lib.FineActivity;

import org.json.JSONException;
import org.json.JSONObject;

//物流中心地址编辑页面
public class M6LogisticsEditActivity extends FineActivity {

    private TextView title_text;
    private RelativeLayout imageBack;

    private EditText meberEditText;
    private EditText phoneEditText;
    private EditText regionEditText;
    private TextView specialTitle;
    private EditText specialEditText;
    private RelativeLayout specialLayout;
    private TextView phoneListBtn;
    private ImageView specialImg;
    private TextView okBtn,delBtn;

    private Gson gson;

    private MyApp myApp;
    private String key;
    /**
     * Stays empty for a new address; it is read from the intent only in edit mode and is sent with
     * the load, save and delete requests.
     */
    private String address_id = "";
    private String area_id = "";
    private String city_id = "";
    private MyAddress myAddressDialog;
    private String tel_phone = "";
    /**
     * Names picked in the region dialog: index 1 holds the second-level name and index 2 the
     * third-level name. Index 0 is never written here, so the confirm button joins only slots 1
     * and 2.
     */
    private String[] addressINFO = new String[3];
    private MyHttp myHttp;
    /**
     * Address kind as a string: "2" is a store, "1" a smart locker, and any other value a plain
     * address. It comes from the intent, may be replaced by the loaded address_type, and is sent
     * as address_type on save.
     */
    private String type = "";
    /**
     * Id of the chosen store or locker. It is filled from the loaded record or from the picker
     * result, and is sent unchanged on save.
     */
    private String storeid_boxid = "";
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m6logisticsedit);
        // 获取应用程序实例
        myApp = (MyApp) getApplication();
        key = myApp.getLoginKey();
        myHttp = new MyHttp();
        gson = new Gson();
        // address_id has to be read before inData runs, because inData fetches the existing record
        // with it straight away.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            address_id = getIntent().getStringExtra("address_id");
        }
        // inView must come first, since inData dereferences myAddressDialog, delBtn and the other
        // views it creates.
        inView();
        inData();
    }

    private void inData() {
        // The caller must supply a "type" extra, because setType calls equals on it.
        type = getIntent().getStringExtra("type");
        setType(type);
        if (isEdit) {
            delBtn.setVisibility(View.VISIBLE);
            // The stored record loads asynchronously, so the form stays empty until the response
            // arrives.
            getAdr();
        }
        phoneListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On Android 6.0 and later the contact picker opens only when READ_CONTACTS is
                // already granted. Otherwise this tap only requests the permission, and the picker
                // opens on a later tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
                } else {
                    Intent intent = new Intent(context, PhoneListActivity.class);
                    // Request code 1 is matched in onActivityResult, which copies the returned
                    // name and number into the form.
                    startActivityForResult(intent, 1);
                }
            }
        });

        regionEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAddressDialog.show();
                // Area id "0" fetches the list for the first spinner; choosing an item in it then
                // fills the lower spinners.
                loadingGetCityData(myAddressDialog.spinner_shengID, "0");
            }
        });
        myAddressDialog.spinner_shengID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityList bean = (CityList) myAddressDialog.spinner_shengID.getItemAtPosition(position);
                // Loads the second level for the chosen item's area id; no id or name from this
                // first level is stored.
                loadingGetCityData(myAddressDialog.spinner_shiID, bean.getArea_id());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        myAddressDialog.spinner_shiID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityList bean = (CityList) myAddressDialog.spinner_shiID.getItemAtPosition(position);
                loadingGetCityData(myAddressDialog.spinner_quID, bean.getArea_id());
                // city_id and addressINFO[1] come from this second level, and the same selection
                // reloads the third spinner.
                city_id = bean.getArea_id();
                addressINFO[1] = bean.getArea_name();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        myAddressDialog.spinner_quID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityList bean = (CityList) myAddressDialog.spinner_quID.getItemAtPosition(position);
                // area_id and addressINFO[2] come from the third level; the save request sends
                // these ids.
                area_id = bean.getArea_id();
                addressINFO[2] = bean.getArea_name();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        myAddressDialog.btu_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the region text unchanged, but the spinner listeners have already
                // overwritten city_id and area_id with whatever was selected.
                myAddressDialog.dismiss();
            }
        });
        myAddressDialog.btu_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAddressDialog.dismiss();
                // Joins the two names and adds a non-breaking space through Html.fromHtml. For
                // example, second level "A" and third level "B" show "AB" followed by that space.
                regionEditText.setText(Html.fromHtml(addressINFO[1] + addressINFO[2] + "&nbsp;"));       //显示地址在EditText上
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendCityData();
            }
        });
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                del();
            }
        });
    }

    /**
     * Posts the login key and address_id to the delete operation; HttpHelper.isDebug switches the
     * request to the debug server.
     */
    private void del() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("address_id", address_id);
        String url = "https://m.mall.example/mobile/index.php?act=member_address&op=address_del";
        if (HttpHelper.isDebug) {
            url = "http://m.mall.example:18012/mobile/index.php?act=member_address&op=address_del";
        }
        myHttp.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String srt = responseInfo.result;
                Log.d("addr_debug", srt);
                // Success is recognised only when the whole response body matches this exact
                // string, so a reply with extra spaces or reordered fields counts as a failure.
                if (srt.equals("{\"code\":200,\"datas\":\"1\"}")) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches the stored record for address_id and copies its fields into the form and into the
     * ids that the save request sends.
     */
    private void getAdr() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("address_id", address_id);
        String url = "https://m.mall.example/mobile/index.php?act=member_address&op=address_info";
        if (HttpHelper.isDebug) {
            url = "http://m.mall.example:18012/mobile/index.php?act=member_address&op=address_info";
        }
        myHttp.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String srt = responseInfo.result;
                Log.d("addr_debug", srt);
                AddressInfoBeen addressInfoBeen;
                try {
                    addressInfoBeen = gson.fromJson(srt, AddressInfoBeen.class);
                } catch (JsonSyntaxException e) {
                    addressInfoBeen = null;
                }
                // A parse error, an empty body or a missing address_info shows a toast and closes
                // the screen.
                if (addressInfoBeen == null || addressInfoBeen.datas == null
                        || addressInfoBeen.datas.address_info == null) {
                    Toast.makeText(context, R.string.datas_loading_fail_prompt, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                meberEditText.setText(addressInfoBeen.datas.address_info.true_name);
                phoneEditText.setText(addressInfoBeen.datas.address_info.mob_phone);
                regionEditText.setText(addressInfoBeen.datas.address_info.area_info);
                specialEditText.setText(addressInfoBeen.datas.address_info.address);
                // Keeping the stored ids means a save without reopening the region dialog still
                // sends the original area and city.
                area_id = addressInfoBeen.datas.address_info.area_id;
                city_id = addressInfoBeen.datas.address_info.city_id;
                tel_phone = addressInfoBeen.datas.address_info.tel_phone;
                storeid_boxid = addressInfoBeen.datas.address_info.storeid_boxid;
                // This replaces the intent's type, but setType has already run with the intent
                // value. Labels and picker behaviour therefore stay as they were, and the new
                // value only changes the address_type sent on save.
                type = addressInfoBeen.datas.address_info.address_type;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, R.string.datas_loading_fail_prompt, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Types "2" and "1" make the detail field non-focusable and turn a tap on it into a launch of
     * M6AddressListActivity with request code 2. Any other value keeps the field as editable free
     * text with no picker icon.
     */
    private void setType(String type) {
        if (type.equals("2")) {//2门店
            setTypeText("门店选择"
                    , "门店信息："
                    , "选择门店");
            specialImg.setVisibility(View.VISIBLE);
            specialEditText.setFocusable(false);
            specialEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, M6AddressListActivity.class);
                    // Passes the method parameter that setType received, which is the value from
                    // the intent.
                    intent.putExtra("address_type", type);
                    intent.putExtra("title", "门店选择");
                    startActivityForResult(intent, 2);
                }
            });

        } else if (type.equals("1")) {//1智能柜
            setTypeText("智能柜选择"
                    , "智能柜信息："
                    , "选择智能柜");
            specialImg.setVisibility(View.VISIBLE);
            specialEditText.setFocusable(false);
            specialEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, M6AddressListActivity.class);
                    intent.putExtra("address_type", type);
                    intent.putExtra("title", "智能柜选择");
                    startActivityForResult(intent, 2);
                }
            });
        } else {
            // Plain-address mode: the field keeps its normal focus and click behaviour.
            setTypeText("编辑地址"
                    , "地址信息："
                    , "请填写详细的收货地址");
            specialImg.setVisibility(View.GONE);
        }

    }

    /**
     * Checks the fields in order and shows the message for the first failing check. Only when
     * every check passes does it post the form to the add or edit operation.
     */
    public void SendCityData() {
        // address_id
        // true_name
        // area_id
        // city_id
        // area_info
        // address
        // tel_phone
        // mob_phone
        // storeid_boxid

        if (meberEditText.getText().toString() == null
                || meberEditText.getText().toString().equals("")
                || meberEditText.getText().toString().equals("null")
                || meberEditText.getText().toString().equals("姓名信息")) {
            // Besides empty input, the literal text "null" and a fixed label string count as a
            // missing name; the phone, region and detail checks below follow the same pattern.
            Toast.makeText(this, R.string.name_not_null, Toast.LENGTH_SHORT).show();
        } else if (phoneEditText.getText().toString() == null
                || phoneEditText.getText().toString().equals("")
                || phoneEditText.getText().toString().equals("null")
                || phoneEditText.getText().toString().equals("手机信息")) {
            Toast.makeText(this, R.string.phone_not_null, Toast.LENGTH_SHORT).show();
        } else if (regionEditText.getText().toString() == null
                || regionEditText.getText().toString().equals("")
                || regionEditText.getText().toString().equals("null")
                || regionEditText.getText().toString().equals("区域信息")) {
            Toast.makeText(this, R.string.address_info_not_null, Toast.LENGTH_SHORT).show();
        } else if (specialEditText.getText().toString() == null
                || specialEditText.getText().toString().equals("")
                || specialEditText.getText().toString().equals("null")
                || specialEditText.getText().toString().equals("详细信息")) {
            // The detail field is compared with its own label string here; a later branch also
            // compares it with a street-address label string.
            Toast.makeText(this, "请输入详细信息", Toast.LENGTH_SHORT).show();
        } else if (regionEditText.getText().toString() == null
                || regionEditText.getText().toString().equals("")
                || regionEditText.getText().toString().equals("null")) {
            Toast.makeText(context, R.string.address_info_not_null, Toast.LENGTH_SHORT).show();
        } else if (specialEditText.getText().toString() == null
                || specialEditText.getText().toString().equals("请输入街道地址")
                || specialEditText.getText().toString().equals("null")
                || specialEditText.getText().toString().equals("")) {
            Toast.makeText(this, R.string.street_info_not_null, Toast.LENGTH_SHORT).show();
        } else if (meberEditText.getText().toString() == null
                || meberEditText.getText().toString().equals("")
                || meberEditText.getText().toString().equals("null")) {
            Toast.makeText(this, R.string.name_not_null, Toast.LENGTH_SHORT).show();
        } else if (phoneEditText.getText().toString() == null
                || phoneEditText.getText().toString().equals("")
                || phoneEditText.getText().toString().equals("null")) {
            Toast.makeText(this, R.string.phone_not_null, Toast.LENGTH_SHORT).show();
        } else if (phoneEditText.getText().toString().length() != 11
                || !phoneEditText.getText().toString().matches("[0-9]+")) {
            // The phone must be exactly 11 characters, all digits. "13800000000" passes, while a
            // 10-digit number or "138-0000000" fails.
            Toast.makeText(context, R.string.phone_error, Toast.LENGTH_SHORT).show();
        } else {
            String url = "https://m.mall.example/mobile/index.php?act=member_address&op=address_add";
            // isEdit picks the edit operation instead of add, and debug mode then swaps in the
            // debug server for the same operation.
            if (isEdit) {
                url = "https://m.mall.example/mobile/index.php?act=member_address&op=address_edit";
            }
            if (HttpHelper.isDebug) {
                url = isEdit ? "http://m.mall.example:18012/mobile/index.php?act=member_address&op=address_edit"
                        : "http://m.mall.example:18012/mobile/index.php?act=member_address&op=address_add";
            }
            // area_id and city_id come from the dialog or from getAdr, and stay empty if neither
            // set them.
            HashMap<String, String> params = new HashMap<>();
            params.put("key", key);
            params.put("address_id", address_id);
            params.put("true_name", meberEditText.getText().toString());
            params.put("area_id", area_id);
            params.put("city_id", city_id);
            params.put("area_info", regionEditText.getText().toString());
            params.put("address", specialEditText.getText().toString());
            params.put("tel_phone", "");
            params.put("mob_phone", phoneEditText.getText().toString());
            params.put("storeid_boxid", storeid_boxid);
            params.put("address_type", type);

            Log.d("addr_debug", "address_id:" + address_id);
            Log.d("addr_debug", "true_name:" + meberEditText.getText().toString());
            Log.d("addr_debug", "area_id:" + area_id);
            Log.d("addr_debug", "city_id:" + city_id);
            Log.d("addr_debug", "area_info:" + regionEditText.getText().toString());
            Log.d("addr_debug", "address:" + specialEditText.getText().toString());
            Log.d("addr_debug", "tel_phone:" + "");
            Log.d("addr_debug", "mob_phone:" + phoneEditText.getText().toString());
            Log.d("addr_debug", "storeid_boxid:" + storeid_boxid);
            Log.d("addr_debug", "address_type:" + type);
            // 异步调用网络接口
            RemoteDataHandler.asyncPost(url, params, new RemoteDataHandler.Callback() {
                @Override
                public void dataLoaded(ResponseData data) {
                    // An add counts as done when the reply JSON contains "address_id": it returns
                    // result code 1 to the caller and closes. An edit counts as done when the
                    // reply is exactly "1", and then it just closes. Any other 200 reply falls
                    // through to the failure toast.
                    if (data.getCode() == 200) {
                        if (data.getCode() == 200) {
                            String json = data.getJson();
                            if (json.contains("address_id")){
                                Toast.makeText(context, "添加地址成功", Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent();
                                setResult(1,intent);
                                finish();
                                return;
                            }
                            if ("1".equals(json)){
                                finish();
                                return;
                            }
                        }
                        Toast.makeText(context, R.string.datas_loading_fail_prompt, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.datas_loading_fail_prompt, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }


    /**
     * Fetches the child areas of area_id and gives the given spinner a new adapter; an "[]" list
     * produces an empty adapter. This request has no debug-server switch and reads the login key
     * from MyApp at call time.
     */
    public void loadingGetCityData(final Spinner view, String area_id) {
        String url = "https://m.mall.example/mobile/index.php?act=member_address&op=area_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("key", myApp.getLoginKey());
        params.put("area_id", area_id);

        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        final JSONObject jsonO = new JSONObject(json);
                        // getString throws JSONException when area_list is absent, and that
                        // exception leads to the failure toast below.
                        String area_list = jsonO.getString("area_list");//获取到列表
                        ArrayList<CityList> CList = new ArrayList<CityList>();
                        if (!area_list.equals("[]")) {
                            CList = CityList.newInstanceList(area_list);
                        }

                        // A new adapter is built for each reply, so the spinner's previous items
                        // and selection are discarded.
                        InvoiceAddSpinnerAdapter addSpinnerAdapter = new InvoiceAddSpinnerAdapter(context);
                        addSpinnerAdapter.setDatas(CList);
                        view.setAdapter(addSpinnerAdapter);
                        addSpinnerAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.datas_loading_fail_prompt, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, R.string.datas_loading_fail_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Sets the screen title, the label of the detail field and its hint in one call, so every type
     * branch updates all three together.
     */
    private void setTypeText(String activityTitle,
                             String specialTitleText,
                             String specialEditTextHint) {
        title_text.setText(activityTitle);
        specialTitle.setText(specialTitleText);
        specialEditText.setHint(specialEditTextHint);
    }


    /**
     * The title chosen here is replaced later by setTypeText, which inData calls afterwards
     * through setType.
     */
    private void inView() {
        title_text = (TextView) findViewById(R.id.title_text);
        imageBack = (RelativeLayout) findViewById(R.id.imageBack);
        if (isEdit) {
            title_text.setText("编辑地址");
        } else {
            title_text.setText("添加地址");
        }

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        phoneListBtn = (TextView) findViewById(R.id.phoneListBtn);
        meberEditText = (EditText) findViewById(R.id.meberEditText);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        regionEditText = (EditText) findViewById(R.id.regionEditText);

        specialTitle = (TextView) findViewById(R.id.specialTitle);
        specialEditText = (EditText) findViewById(R.id.specialEditText);
        specialLayout = (RelativeLayout) findViewById(R.id.specialLayout);
        okBtn = (TextView) findViewById(R.id.okBtn);
        specialImg = (ImageView) findViewById(R.id.specialImg);
        // The region dialog must exist before inData attaches listeners to its spinners and
        // buttons.
        myAddressDialog = new MyAddress(this);
        delBtn = (TextView) findViewById(R.id.delBtn);
    }

    /**
     * Both pickers signal success with result code 1; other codes, such as RESULT_CANCELED from a
     * back press, leave the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1) {
            meberEditText.setText(data.getStringExtra("phoneName"));
            phoneEditText.setText(data.getStringExtra("phoneNumber"));
        }
        if (requestCode == 2 && resultCode == 1) {
            specialEditText.setText(data.getStringExtra("addressText"));
            // Replaces storeid_boxid with the id of the picked store or locker, which the save
            // request then sends.
            storeid_boxid = data.getStringExtra("storeid_boxid");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

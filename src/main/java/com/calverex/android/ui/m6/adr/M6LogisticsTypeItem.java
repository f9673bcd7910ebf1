/*
 * A row for one delivery method, with a title, a checkbox and two panels: one for when no address
 * exists and one showing a name, phone and full address. setData keeps the server record and
 * chooses the panel from its have field, which also sets the isHase flag that the OK handler
 * reads. The checkbox is read and written through setCheck and getCheck, and its click listener
 * comes from outside through setOnChangeListener. inView looks the views up right after the
 * superclass constructor, so the layout from setLayout must already be in place by then.
 */
package com.calverex.android.ui.m6.adr;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.model.AddressIsdefaultBeen;

import lib.FineRelativeLayout;

public class M6LogisticsTypeItem extends FineRelativeLayout {

    private TextView typeText, nameText, phoneText, adrTextText, adrTypeText, noAdrText;
    private RelativeLayout titleLayout, noAdrLayout, yesAdrLayout;
    /**
     * The list index set by M6LogisticsTypeActivity through setType.
     */
    private int type = 0;
    private CheckBox checkBox;
    /**
     * False until setData sees have equal to "1"; it decides whether OK may return this item's
     * address.
     */
    private boolean isHase = false;
    /**
     * The last record passed to setData, returned by getData for the OK handler's extras; null
     * before the first successful fetch.
     */
    private AddressIsdefaultBeen.datas.base base;

    public M6LogisticsTypeItem(Context context) {
        super(context);
        inView();
        inData();
    }

    private void inData() {

    }

    /**
     * Also sets the empty-panel text by putting "请选择" in front of the label; for example, "门店自提"
     * becomes "请选择门店自提".
     */
    public void setTypeText(String text) {
        typeText.setText(text);
        noAdrText.setText("请选择" + text);
    }

    public AddressIsdefaultBeen.datas.base getData() {
        return base;
    }

    public void setData(AddressIsdefaultBeen.datas.base base) {
        this.base = base;
        // have is compared as the string "1"; any other value, including "0", shows the empty
        // panel and clears isHase.
        if (base.have.equals("1")) {
            setYesAdr(base);
        } else {
            setNoAdr();
        }
    }

    private void setNoAdr() {
        noAdrLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so both panels keep their space in the layout.
        yesAdrLayout.setVisibility(View.INVISIBLE);
        setHase(false);
    }

    private void setYesAdr(AddressIsdefaultBeen.datas.base base) {
        noAdrLayout.setVisibility(View.INVISIBLE);
        yesAdrLayout.setVisibility(View.VISIBLE);
        // Replaces the label set by setTypeText with the server's show_address_type.
        typeText.setText(base.show_address_type);
        nameText.setText(base.true_name);
        phoneText.setText(base.mob_phone);
        // area_info and address are joined directly, with no separator.
        adrTextText.setText(base.area_info + base.address);
        setHase(true);
    }

    @Override
    protected int setLayout() {
        return R.layout.view_m6logisticstype;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The listener goes on the checkbox only, so checking selects the method, while a click
     * elsewhere on the row reaches the row's own listener, which the activity uses to open the
     * address list.
     */
    public void setOnChangeListener(OnClickListener onClickListener) {
        checkBox.setOnClickListener(onClickListener);
    }

    public boolean isHase() {
        return isHase;
    }

    public void setHase(boolean hase) {
        isHase = hase;
    }

    public void setCheck(boolean is) {
        checkBox.setChecked(is);
    }

    public boolean getCheck() {
        return checkBox.isChecked();
    }

    private void inView() {
        typeText = (TextView) findViewById(R.id.typeText);
        nameText = (TextView) findViewById(R.id.nameText);
        phoneText = (TextView) findViewById(R.id.phoneText);
        adrTextText = (TextView) findViewById(R.id.adrTextText);
        adrTypeText = (TextView) findViewById(R.id.adrTypeText);
        noAdrText = (TextView) findViewById(R.id.noAdrText);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        noAdrLayout = (RelativeLayout) findViewById(R.id.noAdrLayout);
        yesAdrLayout = (RelativeLayout) findViewById(R.id.yesAdrLayout);
    }
}

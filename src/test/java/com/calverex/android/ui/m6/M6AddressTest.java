/*
 * Drives the M6 delivery-address screens under Robolectric against the in-process backend. Each
 * test builds the activity a caller would start, then passes the started Intent or the returned
 * result on to the next screen by hand. It waits with TestSupport.await for the asynchronous
 * replies, then checks both the text on screen and the rows held in State. Backend.lastOverTls
 * confirms that the endpoints the screens called went over TLS.
 */
package com.calverex.android.ui.m6;

import static com.calverex.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.common.MyApp;
import com.calverex.android.ui.m6.adr.M6AddressListActivity;
import com.calverex.android.ui.m6.adr.M6LogisticsEditActivity;
import com.calverex.android.ui.m6.adr.M6LogisticsListActivity;
import com.calverex.android.ui.m6.adr.M6LogisticsTypeActivity;
import com.calverex.android.ui.widget.MyAddress;
import com.google.gson.JsonObject;

import backend.Api;
import backend.Backend;
import backend.State;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The M6 delivery types and addresses: pick a type at checkout, add, edit, delete, make default. */
@RunWith(RobolectricTestRunner.class)
public class M6AddressTest {

    @BeforeClass
    public static void backend() {
        // Runs once for the class; each test gets its own data from State.reset in login, so the
        // backend itself never needs restarting.
        TestSupport.startBackend();
    }

    /** A fresh seed and the M6 buyer (member 3: a home address 10 and a locker address 11) logged in. */
    @Before
    public void login() {
        // Reset has to come before openSession, so the session belongs to the fresh seed;
        // setLoginKey then makes every screen built in the test call the backend as this member.
        State.reset();
        ((MyApp) RuntimeEnvironment.getApplication()).setLoginKey(State.openSession(State.memberByName("m6buyer")));
    }

    static JsonObject address(String id) {
        // Reads the address row straight from State, so asserts see what the screens changed
        // through the backend; the delete test expects null here once the row is gone.
        return State.find("addresses", "address_id", id);
    }

    /**
     * Sets the text directly, with no key events; the cast assumes the id names an EditText.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void checkoutTypeScreenReturnsTheCheckedTypesAddressOrAsksForOne() {
        // PayM6Activity starts it for result 1 without extras
        Activity screen = Robolectric.buildActivity(M6LogisticsTypeActivity.class).setup().get();
        // The children of mainLayout are read by index as store, locker and home, in that order.
        ViewGroup items = (ViewGroup) screen.findViewById(R.id.mainLayout);
        final View store = items.getChildAt(0), locker = items.getChildAt(1), home = items.getChildAt(2);
        // The items fill in from an asynchronous reply; waiting on the locker's receiver name
        // makes sure that reply has been applied before anything is checked.
        TestSupport.await(() -> text(locker, R.id.nameText).equals("Wang Wu"));
        assertEquals("智能柜自提", text(locker, R.id.typeText));
        // The seeded member has no store address, so the store item shows its empty layout.
        assertEquals(View.VISIBLE, store.findViewById(R.id.noAdrLayout).getVisibility());
        assertEquals("浙江 宁波 海曙区药行街 10 号", text(home, R.id.adrTextText));
        assertTrue(Backend.lastOverTls("member_address/address_isdefault"));

        // Checking the store item, which has no address, and confirming must give a toast and
        // leave the screen open.
        store.findViewById(R.id.checkBox).performClick();
        screen.findViewById(R.id.okBtn).performClick();
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        locker.findViewById(R.id.checkBox).performClick();
        // The checkboxes are exclusive: checking the locker clears the store.
        assertFalse(((CheckBox) store.findViewById(R.id.checkBox)).isChecked());
        screen.findViewById(R.id.okBtn).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Result code 1 carries the locker's address 11, its type label and its city 3302 back to
        // the checkout.
        assertEquals(1, shadow.getResultCode());
        assertEquals("11", shadow.getResultIntent().getStringExtra("address_id"));
        assertEquals("智能柜自提", shadow.getResultIntent().getStringExtra("show_address_type"));
        assertEquals("3302", shadow.getResultIntent().getStringExtra("city_id"));
    }

    @Test
    public void storeAddressIsAddedWithARegionAndAPickedStore() {
        // the type screen's store item opens the list with type "2"; its title-bar "添加" opens the form
        Activity list = Robolectric.buildActivity(M6LogisticsListActivity.class,
                new Intent().putExtra("type", "2")).setup().get();
        // The add button is the title bar's last child; indexing from getChildCount() - 1 keeps
        // this independent of the views before it.
        ViewGroup title = (ViewGroup) list.findViewById(R.id.title_max_layout);
        title.getChildAt(title.getChildCount() - 1).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(M6LogisticsEditActivity.class.getName(), addIntent.getComponent().getClassName());

        Activity form = Robolectric.buildActivity(M6LogisticsEditActivity.class, addIntent).setup().get();
        assertEquals("门店选择", text(form, R.id.title_text));
        type(form, R.id.meberEditText, "Zhao Liu");
        type(form, R.id.phoneEditText, "13900000009");
        // the region dialog: province, city and district spinners fed by area_list
        form.findViewById(R.id.regionEditText).performClick();
        // Clicking the region field shows a MyAddress dialog, which getLatestDialog returns.
        final MyAddress region = (MyAddress) ShadowDialog.getLatestDialog();
        // Waits until area_list has filled the district spinner with the seed's two districts
        // before picking one.
        TestSupport.await(() -> region.spinner_quID.getAdapter() != null && region.spinner_quID.getAdapter().getCount() == 2);
        region.spinner_quID.setSelection(1);
        TestSupport.await(() -> region.spinner_quID.getSelectedItemPosition() == 1);
        // setSelection posts its callback; idling the main looper runs it, so the chosen district
        // is in place before btu_on confirms.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        region.btu_on.performClick();
        assertEquals("宁波江北区\u00a0", text(form, R.id.regionEditText));
        form.findViewById(R.id.specialEditText).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("2", pick.getStringExtra("address_type"));

        Activity stores = Robolectric.buildActivity(M6AddressListActivity.class, pick).setup().get();
        final ListView rows = (ListView) stores.findViewById(R.id.adrListView);
        TestSupport.await(() -> rows.getAdapter().getCount() == 2);
        shadowOf(rows).performItemClick(1);
        assertEquals("S02", shadowOf(stores).getResultIntent().getStringExtra("storeid_boxid"));
        // Replays the picker's answer into the form as onActivityResult would receive it: request
        // intent pick, code 1 and the store's result intent.
        shadowOf(form).receiveResult(pick, 1, shadowOf(stores).getResultIntent());
        assertEquals("浙江 宁波 江北区 人民路 66 号", text(form, R.id.specialEditText));

        form.findViewById(R.id.okBtn).performClick();
        // The form finishes only after address_add has answered, so State is read only after this
        // wait.
        TestSupport.await(form::isFinishing);
        JsonObject added = State.find("addresses", "storeid_boxid", "S02");
        assertEquals("Zhao Liu", Api.str(added, "true_name"));
        assertEquals("2", Api.str(added, "address_type"));
        // Area 330205 is the district picked in the dialog, and 3302 is its city.
        assertEquals("330205", Api.str(added, "area_id"));
        assertEquals("3302", Api.str(added, "city_id"));
        // the member's key and address go over HTTPS
        assertTrue(Backend.lastOverTls("member_address/address_list"));
        assertTrue(Backend.lastOverTls("member_address/area_list"));
        assertTrue(Backend.lastOverTls("member_address/address_add"));
        // the first store address is the store default the type screen shows
        assertEquals("1", Api.str(added, "is_default"));
    }

    @Test
    public void lockerAddressWithoutAPickedLockerIsRefused() {
        // Type "1" opens the form for a locker address.
        Activity form = Robolectric.buildActivity(M6LogisticsEditActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        type(form, R.id.meberEditText, "Zhao Liu");
        type(form, R.id.phoneEditText, "13900000009");
        // The region and place fields are typed in rather than picked, so no locker id is ever
        // chosen.
        type(form, R.id.regionEditText, "浙江 宁波 海曙区");
        type(form, R.id.specialEditText, "somewhere");
        int before = State.list("addresses").size();
        form.findViewById(R.id.okBtn).performClick();
        // The reply is asynchronous, so the test waits for the generic failure toast; the
        // unchanged count below shows nothing was stored.
        TestSupport.await(() -> form.getString(R.string.datas_loading_fail_prompt).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(before, State.list("addresses").size());
    }

    @Test
    public void homeAddressIsEditedFromALongPressThenDeleted() {
        Activity list = Robolectric.buildActivity(M6LogisticsListActivity.class,
                new Intent().putExtra("type", "0")).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.adrListView);
        TestSupport.await(() -> rows.getAdapter().getCount() == 1);
        // populateItems lays out the rows so getChildAt(0) exists to be passed to the long-press
        // listener.
        shadowOf(rows).populateItems();
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        assertTrue(editIntent.getBooleanExtra("isEdit", false));

        final Activity form = Robolectric.buildActivity(M6LogisticsEditActivity.class, editIntent).setup().get();
        TestSupport.await(() -> text(form, R.id.meberEditText).equals("Wang Wu"));
        type(form, R.id.specialEditText, "药行街 12 号");
        form.findViewById(R.id.okBtn).performClick();
        TestSupport.await(form::isFinishing);
        // Only the street was typed, yet the name survives, so the edit sent the loaded fields
        // along with it.
        assertEquals("药行街 12 号", Api.str(address("10"), "address"));
        assertEquals("Wang Wu", Api.str(address("10"), "true_name"));

        // Reopening with the same edit intent reloads address 10, and in edit mode the delete
        // button is visible.
        final Activity again = Robolectric.buildActivity(M6LogisticsEditActivity.class, editIntent).setup().get();
        TestSupport.await(() -> text(again, R.id.meberEditText).equals("Wang Wu"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.delBtn).getVisibility());
        again.findViewById(R.id.delBtn).performClick();
        TestSupport.await(again::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(address("10"));
    }

    @Test
    public void tappingAnAddressMakesItTheDefaultOfItsType() {
        // Adds home address 12 straight into State as a non-default copy of 10, giving the list
        // two rows of one type.
        JsonObject second = address("10").deepCopy();
        second.addProperty("address_id", "12");
        second.addProperty("is_default", "0");
        State.list("addresses").add(second);
        Activity list = Robolectric.buildActivity(M6LogisticsListActivity.class,
                new Intent().putExtra("type", "0")).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.adrListView);
        TestSupport.await(() -> rows.getAdapter().getCount() == 2);
        // Tapping row 1, address 12, sets it as default and closes the list.
        shadowOf(rows).performItemClick(1);
        TestSupport.await(list::isFinishing);
        assertEquals("1", Api.str(address("12"), "is_default"));
        assertEquals("0", Api.str(address("10"), "is_default"));
        // the locker default is another type's and stays
        assertEquals("1", Api.str(address("11"), "is_default"));
    }
}

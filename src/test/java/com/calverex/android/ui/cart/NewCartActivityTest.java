/*
 * Checks NewCartActivity against the backend, whose state is reset before each test. Rows are
 * stores, each holding a LinearLayout of goods rows, and the footer total counts only checked
 * goods. Tests log in, seed the cart through cart_add, open the screen and wait for its store
 * rows. They then click checkboxes, plus, minus, delete and settle, comparing the screen with the
 * backend's carts list. They also check that keyed cart calls arrived over TLS, the refusals for
 * an empty choice, zero quantity, stock and a missing login, and that a store's choice survives a
 * row shift.
 */
package com.calverex.android.ui.cart;

import static com.calverex.android.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.common.MyApp;
import com.calverex.android.ui.m6.M6ShopTest;
import com.calverex.android.ui.type.BuyStep1Activity_Xiu;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import backend.State;

/** The shop cart (MyStoreActivity's cart item starts NewCartActivity without extras). */
@RunWith(RobolectricTestRunner.class)
public class NewCartActivityTest {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @Before
    public void seed() {
        State.reset();
    }

    /** Logs in as LoginActivity does and puts goods in the basket as the goods detail does. */
    public static String loginWithCart(String name, String password, String... goodsNum) throws Exception {
        String key = TestSupport.login(name, password);
        // goodsNum is read in pairs, goods id then quantity, so it must have an even length. Each
        // add must answer 1, so a failed seed stops the test here.
        for (int i = 0; i < goodsNum.length; i += 2)
            assertEquals("1", post("member_cart&op=cart_add", "key", key, "goods_id", goodsNum[i], "quantity", goodsNum[i + 1]));
        return key;
    }

    /**
     * Scans backend state for the carts line with this goods id and member_id 1. It returns null
     * once that line has been deleted.
     */
    static JsonObject cartLine(String goodsId) {
        for (JsonElement e : State.list("carts"))
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(goodsId)
                    && e.getAsJsonObject().get("member_id").getAsString().equals("1")) return e.getAsJsonObject();
        return null;
    }

    private NewCartActivity cart;
    private ListView list;

    private void open() {
        cart = Robolectric.buildActivity(NewCartActivity.class).setup().get();
        list = (ListView) cart.findViewById(R.id.listView);
        // open() suits carts whose goods all sit in one store: it waits until the adapter holds
        // exactly one store row.
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
    }

    /** The goods rows of the (one) store row, as laid out now. */
    private View goodsRow(int i) {
        // Lays out the list again before each lookup, so the returned row reflects the adapter's
        // state after earlier clicks and replies.
        shadowOf(list).populateItems();
        return ((LinearLayout) list.getChildAt(0).findViewById(R.id.goodsList)).getChildAt(i);
    }

    private String total() {
        return ((TextView) cart.findViewById(R.id.textCartGoodsAllPrice)).getText().toString();
    }

    @Test
    public void checkedGoodsAreTotalledEditedDeletedAndSettled() throws Exception {
        loginWithCart("test", "123456", "4", "1", "6", "2");
        open();
        shadowOf(list).populateItems();
        assertEquals("Calverex Store", ((TextView) list.getChildAt(0).findViewById(R.id.nameText)).getText().toString());
        assertEquals("0.00元", total());

        // checking the store checks both goods: 199 + 2 x 199
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox)).performClick();
        assertEquals("597.00元", total());

        // "+" on the first line: 2 on the server, and the total follows
        goodsRow(0).findViewById(R.id.addBtn).performClick();
        // Three goods at 199 become four, giving 796.00. The wait covers the round trip to
        // cart_edit_quantity before the total changes.
        TestSupport.await(() -> total().equals("796.00元"));
        assertEquals("2", cartLine("4").get("goods_num").getAsString());
        assertEquals("2", ((TextView) goodsRow(0).findViewById(R.id.newNumText)).getText().toString());

        // delete the second line after confirming
        goodsRow(1).findViewById(R.id.imageCartDetele).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the delete only goods 4, at quantity 2, remains checked: 2 x 199 = 398.00.
        TestSupport.await(() -> total().equals("398.00元"));
        assertNull(cartLine("6"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // the member's key goes over HTTPS
        assertTrue(backend.Backend.lastOverTls("member_cart/cart_list"));
        assertTrue(backend.Backend.lastOverTls("member_cart/cart_edit_quantity"));
        assertTrue(backend.Backend.lastOverTls("member_cart/cart_del"));

        // settle: the checked lines go to the checkout as cart_id|num,
        cart.findViewById(R.id.buttonSendCart).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(BuyStep1Activity_Xiu.class.getName(), next.getComponent().getClassName());
        // Only goods 4 is left, checked at quantity 2, so the extra is its cart_id, a bar, 2 and a
        // trailing comma.
        assertEquals(cartLine("4").get("cart_id").getAsString() + "|2,", next.getStringExtra("cart_id"));
        assertEquals("cartFlag", next.getStringExtra("cartFlag"));
    }

    @Test
    public void aStoreRowShownAgainForAnotherStoreKeepsThatStoresChoice() throws Exception {
        // A second store, plus goods 7 copied from goods 4 but placed in store 2, makes the cart
        // show two store rows at the same 199 price.
        State.list("stores").add(backend.Api.obj("store_id", "2", "store_name", "Second Store", "member_id", "2", "member_name", "seller"));
        JsonObject other = State.find("goods", "goods_id", "4").deepCopy();
        other.addProperty("goods_id", "7");
        other.addProperty("store_id", "2");
        State.list("goods").add(other);
        loginWithCart("test", "123456", "4", "1", "7", "1");
        cart = Robolectric.buildActivity(NewCartActivity.class).setup().get();
        list = (ListView) cart.findViewById(R.id.listView);
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        // the first store checked whole, of the second its one goods
        shadowOf(list).populateItems();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox)).performClick();
        shadowOf(list).populateItems();
        ((LinearLayout) list.getChildAt(1).findViewById(R.id.goodsList)).getChildAt(0).findViewById(R.id.checkBox).performClick();
        // Store 1's goods 4 and store 2's goods 7 are checked, one of each: 199 + 199 = 398.00.
        assertEquals("398.00元", total());
        // the first store's goods deleted: the second store comes into the first row
        goodsRow(0).findViewById(R.id.imageCartDetele).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting goods 4 empties store 1, so the adapter shrinks to one row and store 2 moves
        // into row 0. A total of 199.00 shows that its goods kept its own checked state instead of
        // taking over row 0's old one.
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).populateItems();
        assertEquals("199.00元", total());
    }

    @Test
    public void aShopGoodsAddedOnItsDetailIsShownInTheShopCart() throws Exception {
        TestSupport.login("test", "123456");
        // M6ShopTest.details opens the goods detail screen for goods 4. Adding to the cart raises
        // a dialog, and after its positive button the next started screen must be NewCartActivity.
        Activity detail = M6ShopTest.details("4");
        detail.findViewById(R.id.buttonAddShopCart).performClick();
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.Backend.lastOverTls("member_cart/cart_add"));
        // not the M6 basket, which lists M6 goods alone
        assertEquals(NewCartActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        open();
        assertEquals("蓝牙耳机 黑色", ((TextView) goodsRow(0).findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void quantityLimitsAndAnEmptyChoiceAreRefused() throws Exception {
        // Goods 4 starts at 10, the stock the server enforces, and goods 6 at 1, so both limits
        // are reached without further setup.
        loginWithCart("test", "123456", "4", "10", "6", "1");
        open();
        // nothing checked: no checkout
        cart.findViewById(R.id.buttonSendCart).performClick();
        assertEquals("请选择您要购买的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        // "-" at 1 is refused on the screen
        goodsRow(1).findViewById(R.id.subBtn).performClick();
        assertEquals("数量不能为零", ShadowToast.getTextOfLatestToast());
        // The backend line still reads 1, showing the refusal happened on the screen without a
        // quantity change reaching the server.
        assertEquals("1", cartLine("6").get("goods_num").getAsString());

        // the stock is 10: "+" is refused by the server and the line keeps 10
        goodsRow(0).findViewById(R.id.addBtn).performClick();
        TestSupport.await(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10", cartLine("4").get("goods_num").getAsString());
        assertEquals("10", ((TextView) goodsRow(0).findViewById(R.id.newNumText)).getText().toString());
    }

    @Test
    public void withoutLoginTheServersRefusalIsShown() {
        ((MyApp) RuntimeEnvironment.getApplication()).setLoginKey("");
        // With an empty login key the screen still asks the server. The refusal arrives as the
        // toast, and the list stays empty.
        cart = Robolectric.buildActivity(NewCartActivity.class).setup().get();
        TestSupport.await(() -> "请登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((ListView) cart.findViewById(R.id.listView)).getAdapter().isEmpty());
    }
}

package com.calverex.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Parsing of the shop's replies (the datas parts) into the models the screens read. */
@RunWith(RobolectricTestRunner.class)
public class ShopModelsTest {

    @Test
    public void listsParseEveryItem() {
        ArrayList<GoodsList> goods = GoodsList.newInstanceList("[{\"goods_id\":\"7\",\"goods_name\":\"Tea\","
                + "\"goods_price\":\"9.50\",\"goods_image_url\":\"http://i/7.jpg\",\"is_m6\":1},{\"goods_id\":\"8\"}]");
        assertEquals(2, goods.size());
        assertEquals("7", goods.get(0).getGoods_id());
        assertEquals(1, goods.get(0).getIs_m6());
        // A goods without is_m6 is a plain one (TypeAcitivity logs the two kinds apart).
        assertEquals(0, goods.get(1).getIs_m6());

        // One class_list reading serves as root categories (Type) and as children (TypeNext).
        String classList = "[{\"gc_id\":\"1\",\"gc_name\":\"Food\"},{\"gc_id\":\"2\",\"gc_name\":\"Drink\"}]";
        ArrayList<Type> roots = Type.newInstanceList(classList);
        ArrayList<TypeNext> children = TypeNext.newInstanceList(classList);
        assertEquals("Drink", roots.get(1).getGc_name());
        assertEquals("1", children.get(0).getGc_id());

        ArrayList<CartList> cart = CartList.newInstanceList("[{\"cart_id\":\"3\",\"goods_id\":\"7\",\"goods_price\":\"9.50\",\"goods_num\":\"2\"}]");
        assertEquals("3", cart.get(0).getCart_id());
        assertEquals("2", cart.get(0).getGoods_num());

        ArrayList<ManSongRules> rules = ManSongRules.newInstanceList(
                ManSongInFo.newInstanceList("{\"rules\":[{\"price\":\"100\",\"discount\":\"10\"}]}").getRules());
        assertEquals("10", rules.get(0).getDiscount());
        assertEquals("", rules.get(0).getMansong_goods_name());
    }

    @Test
    public void emptyOrUnreadableListsGiveEmptyListsNotNull() {
        // The screens call size() on the result before anything else.
        assertTrue(GoodsList.newInstanceList("[]").isEmpty());
        assertTrue(TypeNext.newInstanceList("").isEmpty());
        assertTrue(VoucherList.newInstanceList("null").isEmpty());
        assertTrue(HomeGoodsList.newInstanceList("{\"error\":\"x\"}").isEmpty());
    }

    @Test
    public void goodsDetailMissingKeysGiveWhatTheDetailScreenTests() {
        GoodsDetails details = GoodsDetails.newInstanceList("{\"goods_id\":\"7\",\"goods_name\":\"Tea\",\"unit\":\"1\","
                + "\"spec_name\":null,\"spec_value\":null,\"goods_spec\":null}");
        // No storage: the screen falls back to 0 on null.
        assertNull(details.getGoods_storage());
        // Tested with equals(...) unguarded: a missing key must not be null.
        assertEquals("", details.getPromotion_type());
        assertEquals("", details.getIs_virtual());
        // A goods without specs sends null objects, which the screen tests as "null".
        assertEquals("null", details.getSpec_name());
        // Missing spec keys are null, so the screen skips them too.
        assertNull(GoodsDetails.newInstanceList("{}").getGoods_spec());
        assertNull(GoodsDetails.newInstanceList("not json"));
    }

    @Test
    public void memberSummaryMissingAvatarIsNull() {
        MyStore store = MyStore.newInstanceList("{\"username\":\"test\",\"point\":\"100\",\"predepoit\":\"0.00\"}");
        assertEquals("100", store.getPoint());
        // The mine tab shows the default portrait for a null avatar and stores "" for a null nick.
        assertNull(store.getAvator());
        assertNull(store.getNick_name());

        Login login = Login.newInstanceList("{\"username\":\"test\",\"key\":\"k1\"}");
        assertEquals("k1", login.getKey());
    }
}

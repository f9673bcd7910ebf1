/*
 * Tests the pages reached from a goods detail: the spec choice screen, the colour grid on
 * M6DetailsActivity, and the picture-and-text web page. goodsDetail fetches the goods_detail reply
 * through RemoteDataHandler, and specChoice passes that text as the "json" extra, so the spec
 * screen is built from the same data the detail page gets. Seed goods 4 and 6 differ only in
 * colour, 黑色 and 白色. The class does not reset State before each test, so the one test that edits
 * goods resets it itself when it ends.
 */
package com.calverex.android.ui.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.m6.M6ShopTest;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import backend.Api;
import backend.State;

/** The pages M6DetailsActivity opens from a goods: the spec choice and the picture-and-text page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailPagesTest {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    /** The goods_detail datas text M6DetailsActivity hands on as "json". */
    private static String goodsDetail(String goodsId) {
        // The reply comes back through a callback, possibly off the test thread, so it is kept in
        // an AtomicReference and polled until set.
        final AtomicReference<ResponseData> reply = new AtomicReference<>();
        // The request goes to the shop host that the started backend answers, asking for
        // goods_detail of the given id.
        RemoteDataHandler.asyncStringGet("http://m.shop.example/mobile/index.php?act=goods&op=goods_detail&goods_id=" + goodsId, reply::set);
        TestSupport.await(() -> reply.get() != null);
        return reply.get().getJson();
    }

    private static SpecChoiceActivity specChoice(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecChoiceActivity.class);
        intent.putExtra("goods_id", goodsId);
        // The activity reads its specs from this text and does not load them itself.
        intent.putExtra("json", goodsDetail(goodsId));
        return Robolectric.buildActivity(SpecChoiceActivity.class, intent).setup().get();
    }

    /** The value buttons of the one spec type (颜色), in order. */
    private static RadioButton value(SpecChoiceActivity spec, String text) {
        // Child 0 of layoutList is the spec type's title (颜色) and child 1 is its RadioGroup of
        // values; with one spec type only child 1 is searched.
        LinearLayout list = (LinearLayout) spec.findViewById(R.id.layoutList);
        RadioGroup group = (RadioGroup) list.getChildAt(1);
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Matches by the shown text; children that are not RadioButtons are skipped.
            if (v instanceof RadioButton && ((RadioButton) v).getText().toString().equals(text)) return (RadioButton) v;
        }
        // Fails the test at once when no button shows the text.
        throw new AssertionError("no value " + text);
    }

    @Test
    public void choosingAnotherColourReturnsThatGoods() {
        SpecChoiceActivity spec = specChoice("4");
        LinearLayout list = (LinearLayout) spec.findViewById(R.id.layoutList);
        assertEquals("颜色", ((TextView) list.getChildAt(0)).getText().toString());
        // Goods 4 is the black one, so 黑色 starts checked.
        assertTrue(value(spec, "黑色").isChecked());
        assertFalse(value(spec, "白色").isChecked());

        value(spec, "白色").performClick();
        spec.findViewById(R.id.okBtn).performClick();
        ShadowActivity shadow = shadowOf(spec);
        assertTrue(spec.isFinishing());
        // OK returns result code 1 with the goods id that has the chosen colour, 6 for 白色.
        assertEquals(1, shadow.getResultCode());
        assertEquals("6", shadow.getResultIntent().getStringExtra("goods_id"));
    }

    @Test
    public void tappingAnotherColourOnTheGoodsOpensThatGoods() {
        Activity details = M6ShopTest.details("4");
        LinearLayout specs = (LinearLayout) details.findViewById(R.id.linearLayoutSpecView);
        // The first spec row holds the colour grid.
        GridView colours = (GridView) specs.getChildAt(0).findViewById(R.id.gridViewSpec);
        // A null view is enough for the click; choosing the colour already shown starts nothing.
        colours.performItemClick(null, 0, 0); // 黑色, the goods shown
        assertNull(shadowOf(details).getNextStartedActivity());
        colours.performItemClick(null, 1, 1); // 白色
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(M6DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getStringExtra("goods_id"));
        // Choosing the other colour opens the detail of goods 6 and closes this one.
        assertTrue(details.isFinishing());
    }

    @Test
    public void aValueIdInsideAnotherIdIsNotTakenForIt() {
        // value ids 1 and 11: "11" contains "1", yet goods 6 is 白色 (11) alone
        try {
            // Gives both goods the values "1" and "11" so that a substring match on "11" would
            // also find "1"; goods 6 must still show 白色 alone.
            for (String id : new String[] {"4", "6"})
                State.find("goods", "goods_id", id).add("spec_value", JsonParser.parseString("{\"1\":{\"1\":\"黑色\",\"11\":\"白色\"}}"));
            State.find("goods", "goods_id", "4").add("goods_spec", JsonParser.parseString("{\"1\":\"黑色\"}"));
            State.find("goods", "goods_id", "6").add("goods_spec", JsonParser.parseString("{\"11\":\"白色\"}"));
            SpecChoiceActivity spec = specChoice("6");
            assertTrue(value(spec, "白色").isChecked());
            assertFalse(value(spec, "黑色").isChecked());
            spec.findViewById(R.id.okBtn).performClick();
            assertEquals("6", shadowOf(spec).getResultIntent().getStringExtra("goods_id"));
        } finally {
            // Done in finally because no @Before resets State here, and the other tests expect the
            // seed goods unchanged.
            State.reset();
        }
    }

    @Test
    public void pictureAndTextPageLoadsTheGoodsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsWebAcivity.class);
        intent.putExtra("goods_id", "4");
        intent.putExtra("mobile_body", "<p>蓝牙耳机 黑色</p>");
        GoodsDetailsWebAcivity page = Robolectric.buildActivity(GoodsDetailsWebAcivity.class, intent).setup().get();
        assertEquals("图文详情", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        // The page loads a product_info URL for the goods id with client=app, not the mobile_body
        // extra.
        String url = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals("http://m.shop.example:80/wap/tmpl/product_info.html?goods_id=4&client=app", url);
        // what the page shows (WebViews fetch nothing here): the goods' own body; an unknown goods is not found
        HttpURLConnection body = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, body.getResponseCode());
        assertTrue(new String(body.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .contains(Api.str(State.find("goods", "goods_id", "4"), "mobile_body")));
        // Swapping "=4&" for "=999&" asks for goods 999, which does not exist, and the backend
        // answers 404.
        assertEquals(404, ((HttpURLConnection) new URL(url.replace("=4&", "=999&")).openConnection()).getResponseCode());
        assertEquals(View.GONE, page.findViewById(R.id.buttonGoods).getVisibility());
        page.findViewById(R.id.imageBack).performClick();
        assertTrue(page.isFinishing());
    }
}

/*
 * Drives Jump against a bare Robolectric host activity and reads, from the host's shadow, which
 * screen each goJump call starts and with what extras. A test may make several calls in a row, and
 * next() hands back the started intents in the order they were started. A null from next()
 * therefore proves that none of the calls made since the last read started anything.
 */
package com.calverex.android.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calverex.android.geecloud.acticity.WebActivity;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;
import com.calverex.android.ui.wifi.SpeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Where a tile's or banner's type and data lead, beyond the plain cases the home tab shows. */
@RunWith(RobolectricTestRunner.class)
public class JumpTest {

    /**
     * JUnit makes a fresh instance for each test method, so the host and its record of started
     * intents are never shared between tests.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final Jump jump = new Jump(host);

    /**
     * Takes the oldest started intent that has not been read yet, or null when none is left.
     */
    private Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void urlsOfTheCirclesArticlesOpenTheArticlePageForItsResult() {
        // An article URL is started for a result with request code 1000 and carries the third
        // argument on as shareImgUrl.
        jump.goJump("url", "http://m.mall.example/acdsite/?p=101", "http://m.app.example/t.png", "文章");
        ShadowActivity.IntentForResult article = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), article.intent.getComponent().getClassName());
        assertEquals(1000, article.requestCode);
        assertEquals("http://m.app.example/t.png", article.intent.getStringExtra("shareImgUrl"));

        // A special page goes to SubjectWebActivity, with "&client=app" added to the end of its
        // URL.
        jump.goJump("url", "http://m.app.example/wap/special.html?special_id=9", "", "专题");
        Intent web = next();
        assertEquals(SubjectWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.app.example/wap/special.html?special_id=9&client=app", web.getStringExtra("data"));
    }

    @Test
    public void aModuleNamesTheScreenAndItsPageAndAnUnknownOneDoesNothing() {
        // The quotes arrive as HTML entities. Jump still finds the activity, and builds the page
        // URL from the c, a and id params.
        jump.goJump("module", "{&quot;android&quot;:{&quot;activity&quot;:&quot;" + SpeedActivity.class.getName()
                + "&quot;,&quot;param&quot;:{&quot;c&quot;:&quot;Activity&quot;,&quot;a&quot;:&quot;jk_detail&quot;,&quot;id&quot;:7}}}", "", "");
        Intent module = next();
        assertEquals(SpeedActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("http://203.0.113.10/calveRex/Wap/index.php?c=Activity&a=jk_detail&id=7", module.getStringExtra("url"));

        // A module naming a class that does not exist, and then a coupon, are both ignored: the
        // single null check after both calls covers the two of them.
        jump.goJump("module", "{\"android\":{\"activity\":\"com.calverex.android.NoSuchScreen\"}}", "", "");
        jump.goJump("coupon", "5", "", "");
        assertNull(next());

        jump.goJump("goods", "3", "", "");
        Intent goods = next();
        assertEquals(M6DetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("3", goods.getStringExtra("goods_id"));
    }
}

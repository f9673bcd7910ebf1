/*
 * Exercises the event launch flow under Robolectric against the backend store:
 * ActivitiesLaunchActivity2 lists the event types and starts Base4eventActivity for the one
 * tapped. EventIntroductionActivity takes the introduction text, plus reward levels for
 * crowdfunding, and submits the event. The form helper builds the extras Base4eventActivity would
 * pass, so the introduction screen is tested on its own. Tests check the toast, whether the screen
 * finishes, and the row saved in the activities store; the unreachable-server test swaps the
 * static URL and restores it in finally.
 */
package com.calverex.android.geecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.geecloud.acticity.ActivitiesLaunchActivity2;
import com.calverex.android.geecloud.acticity.Base4eventActivity;
import com.calverex.android.geecloud.acticity.EventIntroductionActivity;
import com.calverex.android.geecloud.Util.utilNet.UtilGcNet;
import com.calverex.android.geecloud.adapter.Adapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Api;

/** Launching an event: the types, then (after Base4eventActivity's form) the introduction and the submit. */
@RunWith(RobolectricTestRunner.class)
public class EventTest extends GeeTestBase {

    /** What Base4eventActivity hands on for an event of the type. */
    private static Intent form(String title) throws Exception {
        // ImageIO writes a real 8×8 PNG, so the image path points at a picture that can be
        // decoded; the saved cover still ends in .jpg.
        File picture = File.createTempFile("event", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        // Name, place, dates, coordinates and amount fill the fields of the earlier form, and
        // title chooses the event type.
        return new Intent(RuntimeEnvironment.getApplication(), EventIntroductionActivity.class)
                .putExtra("title", title).putExtra("name", "义卖").putExtra("province", "浙江").putExtra("city", "宁波")
                .putExtra("district", "海曙区").putExtra("address", "中山西路 1 号").putExtra("event_bt", "2030-01-01")
                .putExtra("event_et", "2030-02-28").putExtra("lat", 29.87).putExtra("lon", 121.55)
                .putExtra("amount", "500").putExtra("imagePath", picture.getPath());
    }

    @Test
    public void launchListsTheTypesAndOpensTheFormOfOne() {
        login("1");
        // WebActivity's "initiateActivity" command starts it with no extras
        Activity launch = Robolectric.buildActivity(ActivitiesLaunchActivity2.class).setup().get();
        ListView types = (ListView) launch.findViewById(R.id.lv_launch);
        // The adapter is null until the three types arrive, so both conditions are polled.
        TestSupport.await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        // Position 1 picks the second type, whose title is then checked.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 0);
        Intent form = started(launch);
        assertEquals(Base4eventActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("捐款", form.getStringExtra("title"));
    }

    @Test
    public void anUnreachableServerLeavesTheListEmptyWithANotice() {
        String server = UtilGcNet.URL_GC;
        // URL_GC is static, so the old value is restored in finally for the other tests.
        UtilGcNet.URL_GC = "http://127.0.0.1:1/app/Api/index.php"; // nothing listens there
        try {
            Activity launch = Robolectric.buildActivity(ActivitiesLaunchActivity2.class).setup().get();
            TestSupport.await(() -> "worry".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure no adapter is set.
            assertEquals(null, ((ListView) launch.findViewById(R.id.lv_launch)).getAdapter());
        } finally {
            UtilGcNet.URL_GC = server;
        }
    }

    @Test
    public void aDonationIsSubmittedForReview() throws Exception {
        login("1");
        // isFinish is a static flag that outlives a test, so it is cleared first; a successful
        // submit sets it.
        Base4eventActivity.isFinish = false;
        EventIntroductionActivity intro = Robolectric.buildActivity(EventIntroductionActivity.class, form("捐款")).setup().get();
        // This type has no reward levels, so the add-level button is hidden.
        assertEquals(View.GONE, intro.findViewById(R.id.evebtaddpart_button).getVisibility());
        ((EditText) intro.findViewById(R.id.event_introduction_edittext)).setText("为山区学校募集图书");
        intro.findViewById(R.id.Determine_submit_null).performClick();
        TestSupport.await(intro::isFinishing);
        assertEquals("上传成功,请耐心等待审核!", ShadowToast.getTextOfLatestToast());
        assertTrue(Base4eventActivity.isFinish);

        // The saved event has type 2 for this title, the amount, and the district stored as
        // county.
        JsonObject saved = rows("activities", "detail", "为山区学校募集图书").get(0);
        assertEquals("2", Api.str(saved, "type"));
        assertEquals("500", Api.str(saved, "amount"));
        assertEquals("海曙区", Api.str(saved, "county"));
        assertEquals("0", Api.str(saved, "status")); // awaiting review
        // The cover is stored as a .jpg although a PNG was picked.
        assertTrue(Api.str(saved, "cover").endsWith(".jpg"));
    }

    @Test
    public void crowdfundingSendsItsRewardLevels() throws Exception {
        login("1");
        EventIntroductionActivity intro = Robolectric.buildActivity(EventIntroductionActivity.class, form("众筹")).setup().get();
        ListView list = (ListView) intro.findViewById(R.id.addpart_listview);
        intro.findViewById(R.id.evebtaddpart_button).performClick(); // a second level
        // The level list sits under two wrappers, the header adapter and then another
        // WrapperListAdapter, and inside them is the Adapter of levels.
        android.widget.WrapperListAdapter menu = (android.widget.WrapperListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Adapter levels = (Adapter) menu.getWrappedAdapter();
        assertEquals(2, levels.getCount());
        // Only the first level is filled in; the second stays empty but is still sent, so level
        // has two entries.
        View row = levels.getView(0, null, list);
        type(row, R.id.addpartnumber_edittext, "20");
        type(row, R.id.addpartsum_edittext, "100");
        type(row, R.id.et_name, "早鸟");
        type(row, R.id.return_content_edittext, "一份新鲜蔬菜");

        ((EditText) intro.findViewById(R.id.event_introduction_edittext)).setText("一起建社区菜园");
        // Crowdfunding submits through a different button from the donation form.
        intro.findViewById(R.id.Determine_submit_button1).performClick();
        TestSupport.await(intro::isFinishing);
        JsonObject saved = rows("activities", "detail", "一起建社区菜园").get(0);
        assertEquals("1", Api.str(saved, "type"));
        JsonArray level = saved.getAsJsonArray("level");
        assertEquals(2, level.size());
        JsonObject first = level.get(0).getAsJsonObject();
        // Each level field maps to its own key: number to num, sum to value, name to name, content
        // to rewards.
        assertEquals("20", Api.str(first, "num"));
        assertEquals("100", Api.str(first, "value"));
        assertEquals("早鸟", Api.str(first, "name"));
        assertEquals("一份新鲜蔬菜", Api.str(first, "rewards"));
    }

    @Test
    public void anIntroductionIsRequiredAndARefusalIsShown() throws Exception {
        login("1");
        EventIntroductionActivity intro = Robolectric.buildActivity(EventIntroductionActivity.class, form("公益")).setup().get();
        intro.findViewById(R.id.Determine_submit_null).performClick();
        // The empty introduction is refused on the spot with a toast.
        assertEquals("活动介绍不能为空！", ShadowToast.getTextOfLatestToast());

        // An empty name passes the local check and is refused by the server, whose message is
        // awaited.
        Intent nameless = form("公益").putExtra("name", "");
        EventIntroductionActivity second = Robolectric.buildActivity(EventIntroductionActivity.class, nameless).setup().get();
        ((EditText) second.findViewById(R.id.event_introduction_edittext)).setText("打扫公园");
        second.findViewById(R.id.Determine_submit_null).performClick();
        TestSupport.await(() -> "请填写活动名称".equals(ShadowToast.getTextOfLatestToast()));
        // The refused screen stays open and nothing is saved.
        assertTrue(!second.isFinishing());
        assertTrue(rows("activities", "detail", "打扫公园").isEmpty());
    }

    /** Types into a level field the way a user does: the field takes focus, then the text. */
    private static void type(View row, int id, String text) {
        EditText field = (EditText) row.findViewById(id);
        // The listener is fired by hand on either side of the text, because setText alone moves no
        // focus.
        field.getOnFocusChangeListener().onFocusChange(field, true);
        field.setText(text);
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }
}

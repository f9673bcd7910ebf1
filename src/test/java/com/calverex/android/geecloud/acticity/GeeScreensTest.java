/*
 * Starts four screens with the intents their callers use and checks what each one shows or hands
 * on: ImageActivity loads a picture from a URL and closes on a tap, CameraActivity records a video
 * and returns its path, HotMapActivity shows a MapView under its title, and Base4eventActivity
 * fills an event form that it passes to EventIntroductionActivity. Unlike the GeeTestBase tests,
 * this class starts the backend once and never resets State or logs in. The main looper is idled
 * by hand wherever work posted during setup or a dialog click must run before an assertion.
 */
package com.calverex.android.geecloud.acticity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.android.R;
import com.baidu.mapapi.map.MapView;
import com.calverex.android.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The social-circle screens, each started as its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class GeeScreensTest {

    @BeforeClass
    public static void backend() {
        // Started once for the whole class; no test here changes backend state or needs a member
        // session.
        TestSupport.startBackend();
    }

    @Test
    public void imageActivityShowsThePictureOfTheUrlAndATapCloses() {
        // CircleListAdapter: ImageActivity.actionStart(v.getContext(), URL_GC_Static + share_url)
        Activity circle = Robolectric.buildActivity(Activity.class).setup().get();
        ImageActivity.actionStart(circle, "http://we.example/app/Static/p1.png");
        Intent started = shadowOf(circle).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), started.getComponent().getClassName());
        Activity image = Robolectric.buildActivity(ImageActivity.class, started).setup().get();
        final ImageView picture = (ImageView) image.findViewById(R.id.iv_image);
        // The picture is fetched asynchronously, so the ImageView has no drawable until the
        // download answers.
        TestSupport.await(() -> picture.getDrawable() != null);
        picture.performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void cameraRecordsAVideoAndReturnsItsPath() {
        // SocialCircleActivity.startTakeCameara: for a result, with type 2 and the circle's nasid
        Intent intent = new Intent().putExtra("type", 2).putExtra("nasid", "1");
        // setup takes the activity through create, start and resume, so the record button is live
        // straight away.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity camera = controller.get();
        // The two clicks take the button through one full recording: by the end of the second
        // click the result is already set and the activity is finishing.
        camera.findViewById(R.id.bt_camera_record).performClick();
        camera.findViewById(R.id.bt_camera_record).performClick();
        ShadowActivity shadow = shadowOf(camera);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String url = shadow.getResultIntent().getStringExtra("url");
        // The path must end in geecloud/ followed by digits and .mp4; the URL is passed as the
        // message, so a failure shows it.
        assertTrue(url, url.matches(".*/geecloud/\\d+\\.mp4"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void hotMapShowsTheMapUnderItsTitle() {
        // UiHomeFrgCircle's hot-map icon starts it without extras
        Activity hotMap = Robolectric.buildActivity(HotMapActivity.class).setup().get();
        // Runs anything posted to the main looper during setup before the title and the map view
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("热点地图", ((TextView) hotMap.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(hotMap.findViewById(R.id.bmapView) instanceof MapView);
        hotMap.findViewById(R.id.iv_back).performClick();
        assertTrue(hotMap.isFinishing());
    }

    private static void pickDate(Activity form, int viewId, int year, int month, int day) {
        form.findViewById(viewId).performClick();
        // The click on the field opens a DatePickerDialog, taken here as the latest dialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based in DatePickerDialog, so (2030, 0, 1) becomes 2030-01-01 and
        // (2030, 1, 28) becomes 2030-02-28, as the extras are asserted later.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive click is handed on through the dialog's handler, so the looper must run
        // before the chosen date reaches the form.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void type(Activity form, int viewId, String text) {
        ((EditText) form.findViewById(viewId)).setText(text);
    }

    @Test
    public void eventFormHandsTheEventOnAndClosesAfterTheSubmit() throws Exception {
        // ActivitiesLaunchActivity2: a type row opens it with the type's name as "title"
        Intent intent = new Intent().putExtra("title", "捐款");
        ActivityController<Base4eventActivity> controller = Robolectric.buildActivity(Base4eventActivity.class, intent).setup();
        Base4eventActivity form = controller.get();
        // Lets work posted during setup finish before the fields are typed into.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(form, R.id.et_event_name, "义卖");
        type(form, R.id.et_event_province, "浙江");
        type(form, R.id.et_event_city, "宁波");
        type(form, R.id.et_event_district, "海曙区");
        type(form, R.id.et_event_address, "中山西路 1 号");
        type(form, R.id.et_event_amount, "500");
        pickDate(form, R.id.tv_event_begin, 2030, 0, 1);
        pickDate(form, R.id.tv_event_end, 2030, 1, 28);
        form.findViewById(R.id.iv_event_picture).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        // The picture is chosen through the system picker, so the test answers the ACTION_PICK
        // request itself.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("event", ".png");
        Files.write(picture.toPath(), new byte[]{1});
        // The result carries a file Uri to a one-byte temp file, and the form hands its plain path
        // on as imagePath.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Next starts EventIntroductionActivity with every field of the form, plus the title it
        // was started with, as extras.
        form.findViewById(R.id.bt_event_next).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(EventIntroductionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("捐款", next.getStringExtra("title"));
        assertEquals("义卖", next.getStringExtra("name"));
        assertEquals("海曙区", next.getStringExtra("district"));
        assertEquals("2030-01-01", next.getStringExtra("event_bt"));
        assertEquals("2030-02-28", next.getStringExtra("event_et"));
        assertEquals("500", next.getStringExtra("amount"));
        assertEquals(picture.getPath(), next.getStringExtra("imagePath"));
        // A delta of 0 makes this an exact check: lat must differ from 0, the default that
        // getDoubleExtra returns when the extra is absent.
        assertNotEquals(0, next.getDoubleExtra("lat", 0), 0);

        // EventIntroductionActivity sets isFinish after a successful submit, then finishes
        Base4eventActivity.isFinish = true;
        // Pausing and resuming makes the form check the static flag again on resume; with the flag
        // set, the form finishes.
        controller.pause().resume();
        assertTrue(form.isFinishing());
        // isFinish is static and shared by every instance, so the form clears it as it finishes,
        // and a later form does not close at once.
        assertFalse(Base4eventActivity.isFinish);
    }
}

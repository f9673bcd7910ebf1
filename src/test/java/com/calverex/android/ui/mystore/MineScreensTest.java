package com.calverex.android.ui.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.MyStore;
import com.calverex.android.model.ResponseData;
import com.calverex.android.ui.widget.MyUpdateDialog;

import backend.Api;
import backend.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The mine area's screens, each started as its caller starts it, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /** One call through the app's RemoteDataHandler: the reply's datas. */
    static JSONObject post(String actOp, String... kv) throws Exception {
        final AtomicReference<ResponseData> reply = new AtomicReference<>();
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        RemoteDataHandler.asyncPost("http://m.shop.example/mobile/index.php?act=" + actOp, params, reply::set);
        TestSupport.await(() -> reply.get() != null);
        return new JSONObject(reply.get().getJson());
    }

    /** Logs the seeded member in as LoginActivity does and returns the key. */
    static String login() throws Exception {
        String key = post("login", "username", "test", "password", "123456", "client", "android").getString("key");
        app().setLoginKey(key);
        app().setLoginName("test");
        return key;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Before
    public void loggedIn() throws Exception {
        login();
    }

    /** The extras MyStoreActivity puts from its member_index reply when the header is tapped. */
    private Intent userDataIntent() throws Exception {
        MyStore bean = MyStore.newInstanceList(post("member_index", "key", app().getLoginKey()).getString("member_info"));
        return new Intent(app(), UserDataActivity.class).putExtra("Username", bean.getUsername())
                .putExtra("nick_name", bean.getNick_name()).putExtra("Avator", bean.getAvator())
                .putExtra("Point", bean.getPoint()).putExtra("Predepoit", bean.getPredepoit());
    }

    @Test
    public void personalDataChangesTheNickNameAndUploadsAnAvatar() throws Exception {
        State.memberByName("test").addProperty("nick_name", "");
        Activity data = Robolectric.buildActivity(UserDataActivity.class, userDataIntent()).setup().get();
        assertEquals("点击修改昵称", text(data, R.id.phoneNumber));
        assertEquals(Api.str(State.memberByName("test"), "member_points"), text(data, R.id.integralText));
        assertEquals("88.00", text(data, R.id.balanceText));

        data.findViewById(R.id.phoneNumber).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("小明");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", text(data, R.id.phoneNumber));
        assertEquals("小明", Api.str(State.memberByName("test"), "nick_name"));

        // the avatar: the sheet's album entry, a picked picture, its upload
        String before = Api.str(State.memberByName("test"), "member_avatar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        data.findViewById(R.id.titleImg).performClick();
        assertEquals(View.VISIBLE, data.findViewById(R.id.darkLayout).getVisibility());
        data.findViewById(R.id.albumText).performClick();
        Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(data.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        TestSupport.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!before.equals(Api.str(State.memberByName("test"), "member_avatar")));
    }

    @Test
    public void logoutClosesTheSessionAndTheScreen() throws Exception {
        String key = app().getLoginKey();
        Activity data = Robolectric.buildActivity(UserDataActivity.class, userDataIntent()).setup().get();
        data.findViewById(R.id.changeBtn).performClick();
        assertEquals(ChangePassWordActivity.class.getName(), shadowOf(data).getNextStartedActivity().getComponent().getClassName());
        data.findViewById(R.id.integralLayout).performClick();
        assertEquals(PointsHistoryActivity.class.getName(), shadowOf(data).getNextStartedActivity().getComponent().getClassName());

        data.findViewById(R.id.outBtn).performClick();
        MyUpdateDialog confirm = (MyUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录？", confirm.tv2.getText().toString());
        confirm.btu_on.performClick();
        assertEquals("登录已退出", ShadowToast.getTextOfLatestToast());
        assertTrue(data.isFinishing());
        assertEquals("", app().getLoginKey());
        TestSupport.await(() -> State.memberByKey(key) == null);
    }

    @Test
    public void pointsHistoryListsTheMonthsAndTheChosenMonthsLines() {
        // UserDataActivity's and MyMsgActivity's points entries start it plainly
        Activity history = Robolectric.buildActivity(PointsHistoryActivity.class).setup().get();
        final RadioGroup months = (RadioGroup) history.findViewById(R.id.radioGroup);
        TestSupport.await(() -> months.getChildCount() > 0);
        assertEquals(Api.str(State.memberByName("test"), "member_points"), text(history, R.id.integralText));
        // from the first line's month (seed: October 2025) to this month, which is checked
        assertEquals("2025年10月", ((RadioButton) months.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) months.getChildAt(months.getChildCount() - 1)).isChecked());

        ListView list = (ListView) history.findViewById(R.id.listView);
        final PointsAdapter adapter = (PointsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        ((RadioButton) months.getChildAt(2)).performClick();
        TestSupport.await(() -> adapter.getCount() == 1 && "积分兑换礼品：帆布袋".equals(adapter.getItem(0).pl_desc));
        View row = adapter.getView(0, null, list);
        assertEquals("-30", ((TextView) row.findViewById(R.id.pointText)).getText().toString());
        assertEquals(history.getResources().getColor(R.color.red), ((TextView) row.findViewById(R.id.pointText)).getCurrentTextColor());

        ((RadioButton) months.getChildAt(1)).performClick();
        TestSupport.await(() -> adapter.getCount() == 1 && "分享文章".equals(adapter.getItem(0).pl_desc));
        row = adapter.getView(0, null, list);
        assertEquals("+100", ((TextView) row.findViewById(R.id.pointText)).getText().toString());
        assertEquals(history.getResources().getColor(R.color.blue_btn), ((TextView) row.findViewById(R.id.pointText)).getCurrentTextColor());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

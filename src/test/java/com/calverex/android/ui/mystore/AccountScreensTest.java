/*
 * Drives the account screens under Robolectric against a local backend that is started once for
 * the class. Each test builds its activity the way its caller would, fills EditTexts, clicks
 * buttons and polls with TestSupport.await until the backend's reply has been handled. Results are
 * read from several places: the login key and name kept by MyApp, toasts, the intents the screens
 * start, and records read back from the backend's State. Tests log in for themselves. The
 * favourites and history tests reset State first because they count rows.
 */
package com.calverex.android.ui.mystore;

import static com.calverex.android.TestSupport.text;
import static com.calverex.android.ui.m6.M6ShopTest.details;
import static com.calverex.android.TestSupport.login;
import static com.calverex.android.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calverex.android.NewMainActivity;
import com.calverex.android.R;
import com.calverex.android.TestSupport;
import com.calverex.android.common.MyApp;
import com.calverex.android.ui.m6.adr.M6LogisticsEditActivity;
import com.calverex.android.ui.m6.gooddetails.M6DetailsActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The account screens, each started as its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Started before any activity is built, so requests made during setup() already have a server
     * to reach.
     */
    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    /**
     * Under Robolectric the application is MyApp, which holds the login key and login name the
     * tests assert on.
     */
    private static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Fills a field by view id; the cast throws ClassCastException if the id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns null until a toast has been shown, which is why the checks are written as
     * constant.equals(toast()).
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginShowsTheServersErrorThenLogsInBroadcastsAndFinishes() {
        // Holds the broadcast intent so that the lambda passed to await can see it once the
        // receiver has run.
        final AtomicReference<Intent> heard = new AtomicReference<>();
        // Any intent with this action counts, so the test only proves that a broadcast with that
        // action was sent after the login.
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.set(intent);
            }
        }, new IntentFilter("test.5iningbo.com1"));
        // MyStoreActivity's "log in" button starts it plainly; the WiFi tabs for result 1
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editUserName, "test");
        type(login, R.id.editPassword, "wrong");
        login.findViewById(R.id.buttonLogin).performClick();
        // The wrong password brings back the server's error as a toast and leaves the stored key
        // empty.
        TestSupport.await(() -> "用户名或密码错误".equals(toast()));
        assertEquals("", app().getLoginKey());
        type(login, R.id.editPassword, "123456");
        login.findViewById(R.id.buttonLogin).performClick();
        // Success is detected by the screen finishing; after that the key must be 32 characters
        // long and the name must be the user name that was typed.
        TestSupport.await(login::isFinishing);
        assertEquals(32, app().getLoginKey().length());
        assertEquals("test", app().getLoginName());
        // The broadcast may arrive after the finish, so it is awaited on its own.
        TestSupport.await(() -> heard.get() != null);
    }

    @Test
    public void theRegistrationLinkRegistersAPhoneAndLogsItIn() {
        // The controller is kept so the login screen can be driven through stop and restart after
        // the registration.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity login = controller.get();
        login.findViewById(R.id.textRegistered).performClick();
        // getNextStartedActivity removes the intent from the queue, so it is read once and reused
        // to build the registration screen with the same extras.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Registered_Phone_Step1Activity.class.getName(), next.getComponent().getClassName());
        Activity register = Robolectric.buildActivity(Registered_Phone_Step1Activity.class, next).setup().get();
        final String phone = "17712345678"; // a range newer than 13x/15x/18x
        type(register, R.id.editUserName, phone);
        register.findViewById(R.id.buttonSendCaptcha).performClick();
        // the backend's log stands in for the SMS; the test reads the code from its state
        TestSupport.await(() -> backend.State.find("id_codes", "phone", phone) != null);
        // The code typed is the one the backend stored, so the test passes whatever code was
        // generated.
        type(register, R.id.editCaptcha, backend.Api.str(backend.State.find("id_codes", "phone", phone), "code"));
        type(register, R.id.editPassword, "abc123");
        type(register, R.id.editPasswordConfirm, "abc123");
        register.findViewById(R.id.buttonSend).performClick();
        // The invalid-number toast must not appear: a 177 number has to pass the screen's phone
        // check.
        assertFalse(ShadowToast.showedToast("请输入正确的手机号"));
        TestSupport.await(register::isFinishing);
        assertEquals(phone, app().getLoginName());
        assertTrue(backend.Backend.lastOverTls("login/check_captcha"));
        // back on the login screen, the new login closes it
        controller.pause().stop().restart();
        // After the registration has logged the new phone in, restarting the login screen makes it
        // finish.
        assertTrue(login.isFinishing());
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAndChangesIt() throws Exception {
        // The seller account starts with password 654321, and the test ends by setting it back
        // because this class never resets State.
        login("seller", "654321");
        // UserDataActivity's "change password" starts it plainly
        Activity change = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        type(change, R.id.editOldPassword, "000000");
        type(change, R.id.editPassword, "seller99");
        type(change, R.id.editPasswordConfirm, "seller99");
        change.findViewById(R.id.buttonSend).performClick();
        // A wrong old password is refused by the server with this toast, and the screen stays
        // open.
        TestSupport.await(() -> "原密码错误".equals(toast()));
        type(change, R.id.editOldPassword, "654321");
        change.findViewById(R.id.buttonSend).performClick();
        TestSupport.await(change::isFinishing);
        // Logging in with the new password proves the change reached the server; the direct post
        // then restores 654321 for later tests.
        login("seller", "seller99");
        post("member_index&op=change_password", "key", app().getLoginKey(), "old_password", "seller99",
                "new_password", "654321");
    }

    @Test
    public void feedbackIsSentToTheBackend() throws Exception {
        login("test", "123456");
        // MyStoreActivity's "feedback" menu item starts it plainly
        Activity feedback = Robolectric.buildActivity(FeekBaskActivity.class).setup().get();
        type(feedback, R.id.editFeedback, "Faster WiFi please");
        feedback.findViewById(R.id.buttonSend).performClick();
        // The screen closes once the server accepts the feedback; the stored record is then found
        // by its content.
        TestSupport.await(feedback::isFinishing);
        assertEquals("Faster WiFi please", backend.Api.str(backend.State.find("feedback", "content", "Faster WiFi please"), "content"));
    }

    @Test
    public void helpShowsItsTextAndBackCloses() {
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("帮助", ((TextView) help.findViewById(R.id.title_text)).getText().toString());
        // Back closes the screen at once, with no request involved.
        help.findViewById(R.id.imageBack).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void chatPartnersShowUnreadCountsAndOpenTheChat() throws Exception {
        // The seller sends to member 1 through the API, which gives "test" an unread message
        // waiting in the list.
        String seller = login("seller", "654321");
        post("member_chat&op=send_msg", "key", seller, "t_id", "1", "t_msg", "Your tea has arrived");
        // Logging in as "test" replaces the app's key, so the partner list is fetched for the
        // recipient.
        login("test", "123456");
        // the logout notification's PendingIntent names it; no extras
        Activity users = Robolectric.buildActivity(IMGetUserListActivity.class).setup().get();
        final ListView list = (ListView) users.findViewById(R.id.listView);
        TestSupport.await(() -> list.getAdapter().getCount() > 0);
        // populateItems lays out the rows so that getChildAt returns real views.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("seller", ((TextView) row.findViewById(R.id.textMemberName)).getText().toString());
        // Only the suffix of the unread text is asserted, because the count grows with messages
        // sent by earlier tests.
        assertTrue(((TextView) row.findViewById(R.id.textMessageNum)).getText().toString().endsWith("条新消息"));
        shadowOf(list).performItemClick(0);
        Intent chat = shadowOf(users).getNextStartedActivity();
        assertEquals(IMSendMsgActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the partner's id and name; the seller is member 2 here.
        assertEquals("2", chat.getStringExtra("t_id"));
        assertEquals("seller", chat.getStringExtra("t_name"));
    }

    @Test
    public void chatShowsTheLogAndSendsAMessage() throws Exception {
        login("test", "123456");
        // M6DetailsActivity's IM button: extras t_id and t_name of the store's seller
        Intent intent = new Intent(app(), IMSendMsgActivity.class).putExtra("t_id", "2").putExtra("t_name", "seller");
        Activity chat = Robolectric.buildActivity(IMSendMsgActivity.class, intent).setup().get();
        final ListView list = (ListView) chat.findViewById(R.id.listViewMsg);
        // The existing log must be loaded before counting, or before would be taken too early and
        // the later check would race the load.
        TestSupport.await(() -> list.getAdapter().getCount() > 0);
        final int before = list.getAdapter().getCount();
        type(chat, R.id.editMsg, "Is it fresh?");
        chat.findViewById(R.id.buttonSend).performClick();
        // Sending appends exactly one row, and the item at index before is the JSON of the message
        // that was sent.
        TestSupport.await(() -> list.getAdapter().getCount() == before + 1);
        assertEquals("Is it fresh?", ((JSONObject) list.getAdapter().getItem(before)).getString("t_msg"));
        assertEquals("", ((EditText) chat.findViewById(R.id.editMsg)).getText().toString());
    }

    /** The device's contacts: two phone rows. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the uri, the selection and the sort, and answers every query with the same
            // two rows in the caller's projection; addRow throws unless that projection has
            // exactly two columns, name first and number second.
            MatrixCursor c = new MatrixCursor(projection);
            // This number contains a dash and a space; the form receives 13800000001, so
            // separators are removed on the way.
            c.addRow(new Object[] {"Ann", "138-0000 0001"});
            c.addRow(new Object[] {"Bo", "13800000002"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: the write methods change nothing and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneListReturnsThePickedContactToTheAddressForm() {
        // Registers the provider under the contacts authority, so the phone list's queries reach
        // these rows.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Granted before the list screen queries, since reading contacts needs this permission.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // M6LogisticsEditActivity's phone-list button starts it for result 1
        Intent add = new Intent(app(), M6LogisticsEditActivity.class).putExtra("type", "0");
        Activity form = Robolectric.buildActivity(M6LogisticsEditActivity.class, add).setup().get();
        form.findViewById(R.id.phoneListBtn).performClick();
        // getNextStartedActivityForResult keeps the request code together with the intent.
        ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PhoneListActivity.class.getName(), next.intent.getComponent().getClassName());
        Activity phones = Robolectric.buildActivity(PhoneListActivity.class, next.intent).setup().get();
        ListView list = (ListView) phones.findViewById(R.id.listView);
        // Both provider rows appear in the list, one per contact.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        assertTrue(phones.isFinishing());
        // Both activities were built separately, so the result is handed back to the form by hand.
        shadowOf(form).receiveResult(next.intent, shadowOf(phones).getResultCode(), shadowOf(phones).getResultIntent());
        assertEquals("Ann", ((EditText) form.findViewById(R.id.meberEditText)).getText().toString());
        assertEquals("13800000001", ((EditText) form.findViewById(R.id.phoneEditText)).getText().toString());
    }

    @Test
    public void addressListShowsTheMembersAddressesAndOpensOneForEditing() throws Exception {
        login("test", "123456");
        // MyStoreActivity's "addresses" menu item starts it plainly
        Activity addresses = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        final ListView list = (ListView) addresses.findViewById(R.id.listView);
        // At least two addresses must arrive from the backend before the rows are checked.
        TestSupport.await(() -> list.getAdapter().getCount() >= 2);
        assertTrue(backend.Backend.lastOverTls("member_address/address_list"));
        shadowOf(list).populateItems();
        assertEquals("Zhang San", ((TextView) list.getChildAt(0).findViewById(R.id.true_name)).getText().toString());
        // The second row holds address_id 2; it opens the form in edit mode, with isEdit true and
        // type "0".
        shadowOf(list).performItemClick(1);
        Intent edit = shadowOf(addresses).getNextStartedActivity();
        assertEquals(M6LogisticsEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isEdit", false));
        assertEquals("2", edit.getStringExtra("address_id"));
        assertEquals("0", edit.getStringExtra("type"));
    }


    // ---------------------------------------------------------------- favourites and browsing history

    /** The goods detail as the goods lists start it (extra goods_id), once its goods has loaded. */
    @Test
    public void aFavouriteAddedOnTheGoodsDetailIsListedAndOpensTheGoods() throws Exception {
        // Reset so that this favourite is the only one and the list holds exactly one row.
        backend.State.reset();
        login("test", "123456");
        // details("2") builds the goods detail for goods 2; the decor view is searched for its
        // buttons.
        final View goods = details("2").getWindow().getDecorView();
        // the favourite state has come back first (it logs the reply under "asdf")
        TestSupport.await(() -> !ShadowLog.getLogsForTag("asdf").isEmpty());
        goods.findViewById(R.id.ButtonFaavoritesAdd).performClick();
        // The label changes only after the backend accepts the favourite.
        TestSupport.await(() -> "已收藏".equals(text(goods, R.id.Faavorites_text)));
        // the mine tab's "my favourites" row starts it plainly
        Activity favourites = Robolectric.buildActivity(FavoritesListActivity.class).setup().get();
        final ListView list = (ListView) favourites.findViewById(R.id.listView);
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        // getView with a null convertView builds the row directly, without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("红富士苹果", text(row, R.id.textGoodsName));
        // The price is shown with a leading ￥ and two decimals.
        assertEquals("￥12.00", text(row, R.id.textGoodsPrice));
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(favourites).getNextStartedActivity();
        assertEquals(M6DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("goods_id"));
    }

    @Test
    public void viewedGoodsAreListedLatestFirstAndTheMineTabClearsThem() throws Exception {
        // Reset so the browsing history holds only the views made below.
        backend.State.reset();
        login("test", "123456");
        // Viewing goods 1, then 2, then 1 again leaves two entries: the repeat moves goods 1 to
        // the front instead of adding a duplicate.
        details("1");
        details("2");
        details("1");
        // the mine tab's history case starts it plainly
        ActivityController<HistoryBrowseListActivity> controller = Robolectric.buildActivity(HistoryBrowseListActivity.class).setup();
        Activity history = controller.get();
        ListView list = (ListView) history.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("有机菠菜", text(list.getAdapter().getView(0, null, list), R.id.textGoodsName));
        assertEquals("红富士苹果", text(list.getAdapter().getView(1, null, list), R.id.textGoodsName));
        // Row 1 is goods 2, so the intent must carry goods_id "2".
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(M6DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("goods_id"));

        // the mine tab's clear case: onResume adds no row for it, so its handler is called with the row id it expects
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mystore).performClick();
        // Idling the main looper commits the tab's fragment transaction, so the mine fragment has
        // a view.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (!(f instanceof MyStoreActivity)) continue;
            ListView menu = (ListView) f.getView().findViewById(R.id.mystoreListView);
            // Position 0 with row id R.drawable.icon_hancun is the pair the clear handler checks
            // for.
            menu.getOnItemClickListener().onItemClick(menu, null, 0, R.drawable.icon_hancun);
        }
        assertEquals("删除缓存图片成功", toast());
        // Pausing and resuming reloads the history, which is now empty, so the list has no rows
        // and the no-data text is shown.
        controller.pause().resume();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.textNoNoDatas).getVisibility());
    }
}

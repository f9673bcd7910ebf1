/*
 * Exercises RemoteDataHandler.asyncGet2 against the test backend, which is started once for the
 * class. Each test sends a GET, blocks until the callback hands back a ResponseData, then checks
 * its code, json body, has-more flag and login flag. The cases are a well-formed reply, an unknown
 * operation, a non-JSON resource, a local port with no server, and a request carrying a session
 * key from TestSupport.login.
 */
package com.calverex.android.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calverex.android.TestSupport;
import com.calverex.android.model.ResponseData;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RemoteDataHandlerTest {

    private static final String API = "http://m.app.example/mobile/index.php";

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    /**
     * Turns the callback API into a blocking call. The callback stores the reply in an
     * AtomicReference, so the test thread sees a value written on whichever thread delivers it.
     * TestSupport.await polls until that value is non-null.
     */
    private static ResponseData get(String url) {
        final AtomicReference<ResponseData> reply = new AtomicReference<>();
        RemoteDataHandler.asyncGet2(url, reply::set);
        TestSupport.await(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void goodEnvelopeGivesItsDatas() throws Exception {
        ResponseData data = get(API + "?act=index&op=adv_setting");
        assertEquals(200, data.getCode());
        assertTrue(new JSONObject(data.getJson()).has("adv_setting"));
        assertFalse(data.isHasMore());
        assertEquals(0, data.getLogin());
    }

    @Test
    public void errorsAndUnreadableRepliesAreNot200() throws Exception {
        ResponseData unknown = get(API + "?act=index&op=no_such_op");
        assertNotEquals(200, unknown.getCode());
        assertTrue(new JSONObject(unknown.getJson()).has("error"));
        ResponseData image = get("http://m.app.example/data/upload/a.png");
        assertNotEquals(200, image.getCode());
        ResponseData noServer = get("http://127.0.0.1:9/mobile/index.php");
        assertNotEquals(200, noServer.getCode());
        assertEquals("", noServer.getJson());
    }

    @Test
    public void postedLoginKeyIsReadAsLoggedIn() throws Exception {
        String key = TestSupport.login("test", "123456");
        assertEquals(1, get(API + "?act=index&op=adv_setting&key=" + key).getLogin());
    }
}

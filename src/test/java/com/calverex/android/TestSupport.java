package com.calverex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.calverex.android.common.MyApp;
import com.calverex.android.handler.RemoteDataHandler;
import com.calverex.android.model.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Starts the replacement backend, waits for replies that arrive on the main thread, calls and logs in as the app does. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startBackend() {
        backend.Backend.start();
    }

    /** The backend's endpoints by "act/op", for a test to change or hold one and put it back. */
    @SuppressWarnings("unchecked")
    public static Map<String, backend.Api.Handler> routes() throws ReflectiveOperationException {
        Field routes = backend.Backend.class.getDeclaredField("ROUTES");
        routes.setAccessible(true);
        return (Map<String, backend.Api.Handler>) routes.get(null);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One call to the shop's index.php through the app's RemoteDataHandler: the reply's datas. */
    public static String post(String actOp, String... kv) {
        final AtomicReference<ResponseData> reply = new AtomicReference<>();
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        RemoteDataHandler.asyncPost("http://m.shop.example/mobile/index.php?act=" + actOp, params, reply::set);
        await(() -> reply.get() != null);
        return reply.get().getJson();
    }

    /** Logs in through act=login and keeps the key and name in MyApp, as LoginActivity does; returns the key. */
    public static String login(String name, String password) throws JSONException {
        String key = new JSONObject(post("login", "username", name, "password", password, "client", "android")).getString("key");
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.setLoginKey(key);
        app.setLoginName(name);
        return key;
    }

    /** What the TextView of this id under the root shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Calls the bridge the WebView has under that name as the script of the page last loaded does, once the
     * WebView has reported that page started: it reaches only @JavascriptInterface methods. What the call
     * posts to the main thread runs before this returns.
     */
    public static void callFromPage(WebView web, String name, String method, String... args) throws Exception {
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        if (m.getAnnotation(JavascriptInterface.class) == null) throw new AssertionError(method + " is hidden from the page");
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

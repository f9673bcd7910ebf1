/*
 * Opens ArticleActivity with article_id and title extras against the backend, whose state is reset
 * after each test so seeded rows do not carry over. One case checks the title bar, article title,
 * formatted time, the HTML handed to the WebView with images set to full width, and the back
 * button. The other seeds an article whose time is not a number and expects the title to show, the
 * time to stay empty and an error toast.
 */
package com.calverex.android.ui.article;

import static com.calverex.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calverex.android.R;
import com.calverex.android.TestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The article page, started as Jump starts it for an "article" tile. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @After
    public void resetBackend() {
        backend.State.reset();
    }

    private static Activity open(String id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("article_id", id).putExtra("title", title);
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTitleTimeAndBodyWithFullWidthImages() {
        Activity a = open("1", "攻略");
        TestSupport.await(() -> text(a, R.id.article_time).length() > 0);
        assertEquals("攻略", text(a, R.id.title_text));
        assertEquals("新手攻略", text(a, R.id.article_title));
        // The expected text is built with the same pattern and the JVM's default zone, from
        // seconds scaled to milliseconds, so the check holds in whatever zone the test runs.
        assertEquals(new SimpleDateFormat("yy-MM-dd HH:mm:ss ").format(new Date(1434700000L * 1000)),
                text(a, R.id.article_time));
        // The shadow returns what the screen passed to loadDataWithBaseURL. The body doubles as
        // the assertion message, so a failure prints it.
        String body = shadowOf((WebView) a.findViewById(R.id.article_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(body, body.contains("<img style='width:100%' src="));
        a.findViewById(R.id.imageBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTimeThatIsNoNumberShowsTheTitleAndTheErrorToast() {
        backend.State.list("articles").add(backend.Api.obj("article_id", "90", "article_title", "草稿",
                "article_content", "<p>x</p>", "article_time", "soon"));
        Activity a = open("90", "");
        TestSupport.await(() -> "文章暂时无法加载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("草稿", text(a, R.id.article_title));
        assertEquals("", text(a, R.id.article_time));
    }
}

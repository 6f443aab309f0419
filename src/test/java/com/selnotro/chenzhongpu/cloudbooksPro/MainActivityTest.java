/*
 * Checks MainActivity end to end: the built-in titles it shows, the HTTP answers of the web server
 * it starts, the refusal of a book file opened without Pro, and the intents its menu starts. The
 * server is reached over real sockets on 127.0.0.1. @After therefore destroys each test's
 * controller so that the port is free for the next test.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A Kindle browser user agent. The server's page depends on the user agent: the desktop agent
     * below gets the unsupported-device page.
     */
    private static final String KINDLE = "Mozilla/5.0 (X11; U; Linux armv7l like Android; en-us) AppleWebKit/531.2+ (KHTML, like Gecko) Version/5.0 Safari/533.2+ Kindle/3.0+";
    private ActivityController<MainActivity> controller;

    @After
    public void stopServer() {
        controller.pause().stop().destroy();
    }

    @Test
    public void listsTheBuiltInBooks() {
        controller = AppTesting.launch();
        RecyclerView books = controller.get().findViewById(R.id.books);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < books.getChildCount(); i++) {
            titles.add(((TextView) books.getChildAt(i).findViewById(R.id.book_title)).getText().toString());
        }
        // The order follows BookBean.BOOKS, and all three cards fit into layOut's 480x2000 area.
        assertEquals(Arrays.asList("活着", "C++ Primer 5th", "你的灯亮着吗"), titles);
    }

    @Test
    public void webServerAnswersOnTheSavedPort() throws Exception {
        controller = AppTesting.launch();
        assertTrue(AppTesting.get("http://127.0.0.1:9999/", KINDLE).contains("已经连接到书云"));
        assertTrue(AppTesting.get("http://127.0.0.1:9999/", "Mozilla/5.0 (Windows NT 10.0) Chrome/120.0")
                .contains("抱歉，目前仅支持使用Kindle、iPhone和iPad设备打开！"));
        // Before any book is published, /kindle answers with the no-local-book text.
        assertTrue(AppTesting.get("http://127.0.0.1:9999/kindle", KINDLE).contains("No Local Book Selected."));

        // commit writes at once, so the onResume run by pause().resume() reads 8089. That differs
        // from the running 9999, so the old server stops and a new one starts on 8089.
        controller.get().getSharedPreferences("books", Context.MODE_PRIVATE).edit().putInt("webport", 8089).commit();
        controller.pause().resume();
        assertTrue(AppTesting.get("http://127.0.0.1:8089/", KINDLE).contains("已经连接到书云"));
    }

    @Test
    public void bookFileOpenedWithoutProIsRefused() throws Exception {
        Intent open = new Intent(Intent.ACTION_VIEW);
        // Resolving this mobi type to MainActivity shows that the manifest sends such files to it.
        open.setDataAndType(Uri.fromFile(new File("/sdcard/活着.mobi")), "application/x-mobipocket-ebook");
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(open, 0).activityInfo.name);

        controller = Robolectric.buildActivity(MainActivity.class, open).setup();
        // No Pro record is stored, so publishLocalBook refuses and WebUtil.localContent keeps its
        // starting value.
        assertEquals("请先登录Pro账号", AppTesting.snackbar(controller.get(), 2000));
        assertEquals("", WebUtil.localContent);
    }

    @Test
    public void menuOpensSettingsDonateAndDataPage() {
        controller = AppTesting.launch();
        MainActivity activity = controller.get();
        assertEquals(SetActivity.class.getName(), AppTesting.menuIntent(activity, R.id.action_set).getComponent().getClassName());
        assertEquals(DonateActivity.class.getName(), AppTesting.menuIntent(activity, R.id.action_donate).getComponent().getClassName());
        Intent article = AppTesting.menuIntent(activity, R.id.action_article);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // The article item passes WebUtil.DATA_URL as its link.
        assertEquals(WebUtil.DATA_URL, article.getStringExtra("articleLink"));
    }
}

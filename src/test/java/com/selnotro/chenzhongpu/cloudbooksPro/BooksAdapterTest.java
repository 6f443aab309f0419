/*
 * Drives the real book list of a launched MainActivity: tapping a card opens its bottom dialog,
 * and chooseInDialog picks an entry, so each test checks what that entry starts or shows. show
 * swaps in a BooksAdapter over the given BookBeans and lays the list out again, so cards for these
 * books exist. The cover test serves a PNG from a local HTTP server and waits for the images to
 * load. @After destroys the activity, which stops the web server it started.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BooksAdapterTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a freshly launched activity.
     */
    private final ActivityController<MainActivity> controller = AppTesting.launch();
    private final RecyclerView books = controller.get().findViewById(R.id.books);

    @After
    public void stopServer() {
        controller.pause().stop().destroy();
    }

    /**
     * book is a child index, so only cards that fit into layOut's 2000-pixel height can be chosen.
     * entry is a DialogAdapter position: 0 Douban, 1 download, 2 copy the Mega link, 3 push.
     */
    private void choose(int book, int entry) {
        books.getChildAt(book).performClick();
        AppTesting.chooseInDialog(controller.get(), entry);
    }

    private void show(BookBean... shown) {
        books.setAdapter(new BooksAdapter(Arrays.asList(shown)));
        AppTesting.layOut(books);
    }

    @Test
    public void doubanEntryOpensTheBookPage() {
        choose(0, 0);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DoubanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://book.douban.com/subject/4913064/", intent.getStringExtra("doubanlink"));
    }

    @Test
    public void proEntriesAskForProAndPushRefusesPdf() throws Exception {
        // No Pro record is stored, so entries 1 to 3 each show the login message. snackbar waits
        // until each message is gone, so the next loop reads its own message.
        for (int entry = 1; entry <= 3; entry++) {
            choose(0, entry);
            assertEquals("entry " + entry, "请先登录Pro账号", AppTesting.snackbar(controller.get(), 2000));
        }
        // No Pro record is stored here either, yet book type 1 gets the format message, so the
        // format check runs before the Pro check.
        show(new BookBean("PDF书", "", "light", "", "", "", 1, false));
        choose(0, 3);
        assertEquals("目前推送仅对mobi或epub格式有效", AppTesting.snackbar(controller.get(), 2000));
    }

    @Test
    public void coverIsFetchedOrShowsErrorbook() throws Exception {
        Bitmap cover = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/cover.png");
            // A length of -1 sends the 404 with no body, so only "/cover.png" returns image bytes.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? png.toByteArray() : new byte[0]);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            show(new BookBean("有封面", "", base + "/cover.png", "", "", "", 0, false),
                    new BookBean("无封面", "", base + "/missing.png", "", "", "", 2, false));
            ImageView found = books.getChildAt(0).findViewById(R.id.book_cover);
            ImageView missing = books.getChildAt(1).findViewById(R.id.book_cover);
            // Waits at most 100 rounds of 50 ms, about 5 seconds, running the main looper so that
            // load callbacks posted there can set the drawables.
            for (int i = 0; i < 100 && (found.getDrawable() == null || missing.getDrawable() == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // 3 is the width of the served bitmap, which shows that the fetched image was decoded
            // and shown.
            assertEquals(3, ((BitmapDrawable) found.getDrawable()).getBitmap().getWidth());
            // The 404 response leaves the card with the errorbook resource.
            assertEquals(R.drawable.errorbook, shadowOf(missing.getDrawable()).getCreatedFromResId());
        } finally {
            // Stopped in finally, so a failed assertion still frees the port.
            server.stop(0);
        }
    }
}

package com.selnotro.chenzhongpu.cloudbooksPro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part, not a test: starts the app as its launcher does and keeps the main looper going
 * for -Dseconds (default 60), then closes it. Surefire's default pattern skips this class; the
 * README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws InterruptedException {
        ActivityController<MainActivity> app = AppTesting.launch();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 60);
        System.out.println("书云Pro is running; the Kindle page is on port "
                + app.get().getSharedPreferences("books", android.content.Context.MODE_PRIVATE).getInt("webport", 9999));
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        app.pause().stop().destroy();
    }
}

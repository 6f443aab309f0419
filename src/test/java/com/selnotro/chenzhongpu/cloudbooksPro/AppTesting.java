package com.selnotro.chenzhongpu.cloudbooksPro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Starts the app as its launcher does and reads what it shows. */
final class AppTesting {

    static ActivityController<MainActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        layOut(controller.get().findViewById(R.id.books));
        return controller;
    }

    /** Lays the list out, which Robolectric leaves undone, so that its cards exist. */
    static void layOut(RecyclerView books) {
        books.measure(0, 0);
        books.layout(0, 0, 480, 2000);
    }

    /** The intent that a menu item starts. */
    static Intent menuIntent(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity that the launcher's menu item opens, as that item starts it. */
    static <T extends Activity> T startFromMenu(Class<T> activity, int itemId) {
        ActivityController<MainActivity> main = launch();
        Intent intent = menuIntent(main.get(), itemId);
        main.pause().stop().destroy();
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /**
     * Picks an entry of the DialogPlus on show, then runs its closing animation to the end, which
     * only drawing would do here: till then the dialog stays, and no other one can show.
     */
    static void chooseInDialog(Activity activity, int entry) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View dialog = content.getChildAt(content.getChildCount() - 1);
        shadowOf((ListView) dialog.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list)).performItemClick(entry);
        Animation closing = dialog.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_content_container).getAnimation();
        closing.getTransformation(0, new Transformation());
        closing.getTransformation(closing.getDuration() + 1, new Transformation());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets queued work and animations run for up to the given time, until a Snackbar shows, and
     * returns its text once it has gone again, so that the next call reads the next one.
     */
    static String snackbar(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
            if (text != null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                return text.getText().toString();
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    static String get(String url, String userAgent) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

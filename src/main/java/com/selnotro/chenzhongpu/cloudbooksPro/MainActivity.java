/*
 * Shows the built-in book list and keeps one WebServer running on the port saved under "webport"
 * in the "books" preferences, which defaults to 9999. When the activity is created from a VIEW
 * intent that carries a file, it publishes that file through WebUtil's static fields. onResume
 * starts a server when none exists, or replaces it when the saved port differs from the one in
 * use. onDestroy stops the server, so this activity holds at most one at a time. The options menu
 * opens the settings, donate and article screens.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.io.IOException;

/**
 * The launcher: lists the built-in books, runs the Kindle web server on the saved port while it
 * lives, and publishes a book file opened with the app.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Besides showing the list, this view anchors every Snackbar the activity shows.
     */
    private RecyclerView booksView;
    private WebServer webServer;
    /**
     * The port of the running server; onResume compares it with the saved port to decide whether
     * to restart.
     */
    private int port;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        booksView = (RecyclerView) findViewById(R.id.books);
        booksView.setLayoutManager(new LinearLayoutManager(this));
        booksView.setAdapter(new BooksAdapter(BookBean.BOOKS));

        Intent intent = getIntent();
        // A plain launcher intent has neither this action nor data, so a normal start publishes
        // nothing.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            publishLocalBook(intent.getData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SetActivity may have saved another port: the server follows it.
        int savedPort = getSharedPreferences("books", MODE_PRIVATE).getInt("webport", 9999);
        // On the first resume webServer is null, so the server starts on the saved port. Later
        // resumes restart only on a change: for example, saved 8089 against a running 9999 stops
        // the old server and starts one on 8089.
        if (webServer == null || savedPort != port) {
            // Does nothing on the first start, when there is no server yet.
            stopWebServer();
            port = savedPort;
            webServer = new WebServer(port);
            try {
                webServer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        stopWebServer();
        super.onDestroy();
    }

    /**
     * Clearing the field lets onResume see that no server exists and makes a second call harmless.
     */
    private void stopWebServer() {
        if (webServer != null) {
            webServer.stop();
            webServer = null;
        }
    }

    private void publishLocalBook(Uri book) {
        if (WebUtil.isValideProLocal(this)) {
            WebUtil.localContent = book.getPath();
            WebUtil.localFileName = book.getLastPathSegment();
            WebUtil.webContent = "<p>《" + WebUtil.localFileName + "》</p> <a class='weui-btn weui-btn_primary' href='/kindle'>确认推送</a>";
            Snackbar.make(booksView, "发布成功，请在Kindle或iPhone等设备上刷新网页（Kindle对应mobi格式，iPhone等对应epub格式）", Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(booksView, "请先登录Pro账号", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_set:
                startActivity(new Intent(this, SetActivity.class));
                break;
            case R.id.action_donate:
                startActivity(new Intent(this, DonateActivity.class));
                break;
            case R.id.action_article:
                Intent intent = new Intent(this, ArticleActivity.class);
                // ArticleActivity loads the page named by the "articleLink" extra.
                intent.putExtra("articleLink", WebUtil.DATA_URL);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Items that no case matches, and the ones handled above, all return the superclass's
        // result.
        return super.onOptionsItemSelected(item);
    }
}

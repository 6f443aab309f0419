/*
 * Builds DoubanActivity and ArticleActivity directly with the intent extra each one reads, and
 * checks through Robolectric's WebView shadow which URL or HTML each loads. An empty articleLink
 * makes ArticleActivity load a fixed sorry page as data instead of a URL. The indicator test calls
 * the WebViewClient's callbacks by hand, because no page really loads here.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivitiesTest {

    /**
     * The extra key differs per activity: DoubanActivity reads "doubanlink" and ArticleActivity
     * reads "articleLink".
     */
    private static Intent intent(Class<?> activity, String extra, String link) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra(extra, link);
    }

    @Test
    public void doubanPageLoadsItsLinkAndItsUpArrowLeadsBack() {
        DoubanActivity activity = Robolectric.buildActivity(DoubanActivity.class,
                intent(DoubanActivity.class, "doubanlink", "https://book.douban.com/subject/4913064/")).setup().get();
        WebView web = activity.findViewById(R.id.doubanWeb);
        assertEquals("https://book.douban.com/subject/4913064/", shadowOf(web).getLastLoadedUrl());
        // The up arrow is enabled and leads to MainActivity as the parent.
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void articlePageLoadsItsLinkOrTheSorryPage() {
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class,
                intent(ArticleActivity.class, "articleLink", WebUtil.DATA_URL)).setup().get();
        assertEquals(WebUtil.DATA_URL, shadowOf((WebView) activity.findViewById(R.id.articleWeb)).getLastLoadedUrl());

        activity = Robolectric.buildActivity(ArticleActivity.class, intent(ArticleActivity.class, "articleLink", "")).setup().get();
        WebView web = activity.findViewById(R.id.articleWeb);
        // No URL load happened, so only the sorry HTML below was shown.
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals("<html><body>Sorry, cannot open this link.</body></html>", shadowOf(web).getLastLoadData().data);
    }

    @Test
    public void indicatorShowsWhileAPageLoads() {
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class,
                intent(ArticleActivity.class, "articleLink", WebUtil.DATA_URL)).setup().get();
        WebView web = activity.findViewById(R.id.articleWeb);
        View indicator = activity.findViewById(R.id.avi_article);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calling finished before started checks both directions: the indicator hides when a page
        // finishes and shows again when the next one starts.
        client.onPageFinished(web, WebUtil.DATA_URL);
        assertEquals(View.GONE, indicator.getVisibility());
        client.onPageStarted(web, WebUtil.DATA_URL, null);
        assertEquals(View.VISIBLE, indicator.getVisibility());
    }
}

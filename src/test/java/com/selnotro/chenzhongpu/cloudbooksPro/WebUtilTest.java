/*
 * Tests WebUtil's static helpers: parsing JSON into BookBean and IndexBookBean, the e-mail check,
 * and the locally stored Pro record. Each parser returns null when a required key is missing,
 * rather than a partly filled object. The Pro test writes the "books" preferences directly and
 * then reads them back after the reset.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebUtilTest {

    /**
     * A book template with booktype as %d and vip as %s. org.json also accepts single-quoted
     * strings, which keeps the template short.
     */
    private static final String BOOK = "{'name':'活着','info':'余华','cover':'tolive','link_qiniu':'q','link_mega':'m',"
            + "'douban':'d','booktype':%d,'vip':'%s'}";

    @Test
    public void catalogueJsonGivesBooksOrNull() throws Exception {
        List<BookBean> books = WebUtil.getBooksByJsonArray(new JSONArray(
                "[" + String.format(BOOK, 0, "0") + "," + String.format(BOOK, 1, "1") + "]"));
        assertEquals(2, books.size());
        BookBean first = books.get(0);
        assertEquals("活着|余华|tolive|q|m|d|0", String.join("|", first.getBookTitle(), first.getBookInfo(),
                first.getBookCoverUrl(), first.getQiniuUrl(), first.getMegaUrl(), first.getDoubanUrl(), "" + first.getBookType()));
        assertFalse(first.isVip());
        assertTrue(books.get(1).isVip());
        assertEquals(1, books.get(1).getBookType());

        // One entry without the link and type keys makes the whole list null, not an empty list.
        assertNull(WebUtil.getBooksByJsonArray(new JSONArray("[{'name':'活着','info':'余华'}]")));
    }

    @Test
    public void indexBookJsonGivesTheBookOrNull() throws Exception {
        JSONObject json = new JSONObject("{'book_title':'t','book_image':'i','book_info':'n','book_all':'a',"
                + "'book_one':'o','author':'w'}");
        IndexBookBean book = WebUtil.getIndexBookFromJson(json);
        assertEquals("t|i|n|a|o|w", String.join("|", book.getTitle(), book.getImage(), book.getInfo(),
                book.getAll(), book.getOneRMB(), book.getAuthor()));
        json.remove("author");
        // Without "author", the whole book is null.
        assertNull(WebUtil.getIndexBookFromJson(json));
    }

    @Test
    public void mailCheck() {
        assertTrue(WebUtil.isValidMail("reader@mail.example"));
        assertFalse(WebUtil.isValidMail("abc"));
        // An address whose domain has no dot is refused.
        assertFalse(WebUtil.isValidMail("reader@example"));
    }

    @Test
    public void proEndingWithinTheHourIsNotValidAndResetClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = context.getSharedPreferences("books", Context.MODE_PRIVATE);
        // An expiry 30*60*1000 = 1,800,000 ms ahead still counts as not valid. resetProLocal then
        // removes both keys.
        preferences.edit().putString("proKey", "PRO-KEY-123").putLong("proExpire", System.currentTimeMillis() + 30 * 60 * 1000).commit();
        assertFalse(WebUtil.isValideProLocal(context));
        WebUtil.resetProLocal(context);
        assertFalse(preferences.contains("proKey"));
        assertFalse(preferences.contains("proExpire"));
    }
}

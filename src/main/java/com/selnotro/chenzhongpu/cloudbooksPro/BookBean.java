/*
 * Holds one book's catalogue entry: title, description, a cover key, three link fields, a format
 * code and a VIP flag. All are set through the constructor and exposed by plain getters and
 * setters. BOOKS is a static list that the static initializer fills once with three entries, and
 * every user of the class shares it.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import java.util.ArrayList;
import java.util.List;

public class BookBean {


    /**
     * Entries keep the order they are added below, so index 0 is the first book. The list is
     * public and any caller can change it.
     */
    public static final List<BookBean> BOOKS = new ArrayList<BookBean>();

    static {
        // The third argument is a cover key, not a URL: BooksAdapter maps "tolive", "cplusprime"
        // and "light" to bundled drawables and fetches anything else as a URL. The 0 is the mobi
        // format code and the last boolean is the VIP flag.
        BOOKS.add(new BookBean("活着", "余华作品，讲述了农村人福贵悲惨的人生遭遇。入选香港《亚洲周刊》评选的“20世纪中文小说百年百强”。", "tolive", "http://books.example/%E6%B4%BB%E7%9D%80.mobi", "https://mega.nz/#!FILE_ID_1!FILE_KEY_1", "https://book.douban.com/subject/4913064/", 0, false));
        BOOKS.add(new BookBean("C++ Primer 5th", "Stanley B. Lippman等。这本久负盛名的C++经典教程，书中所有示例均全部采用C++11标准改写。", "cplusprime", "http://books.example/C_Plus_Primer_5_e.mobi", "https://mega.nz/#!FILE_ID_2!FILE_KEY_2", "https://book.douban.com/subject/24089577/", 0, true));
        BOOKS.add(new BookBean("你的灯亮着吗", "唐纳德·高斯等。发现问题的真正所在，书中关注了“人们如何思考”等问题。", "light", "http://books.example/%E4%BD%A0%E7%9A%84%E7%81%AF%E4%BA%AE%E4%BA%86%E5%90%97.mobi",  "https://mega.nz/#!FILE_ID_3!FILE_KEY_3","https://book.douban.com/subject/1135754/",  0, false));
    }

    private String bookTitle;
    private String bookInfo;
    private String bookCoverUrl;
    private String qiniuUrl;
    private String megaUrl;
    private String doubanUrl;
    /**
     * BooksAdapter shows the epub icon for every value other than 0 or 1, so an out-of-range code
     * such as 7 displays as epub.
     */
    private int bookType;  //0代表mobi，1代表pdf，2代表epub
    private boolean isVip;

    public BookBean(String bookTitle, String bookInfo, String bookCoverUrl, String qiniuUrl, String megaUrl, String doubanUrl, int bookType, boolean isVip) {
        this.bookTitle = bookTitle;
        this.bookInfo = bookInfo;
        this.bookCoverUrl = bookCoverUrl;
        this.qiniuUrl = qiniuUrl;
        this.megaUrl = megaUrl;
        this.doubanUrl = doubanUrl;
        this.bookType = bookType;
        this.isVip = isVip;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(String bookInfo) {
        this.bookInfo = bookInfo;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String getQiniuUrl() {
        return qiniuUrl;
    }

    public void setQiniuUrl(String qiniuUrl) {
        this.qiniuUrl = qiniuUrl;
    }

    public String getMegaUrl() {
        return megaUrl;
    }

    public void setMegaUrl(String megaUrl) {
        this.megaUrl = megaUrl;
    }

    public String getDoubanUrl() {
        return doubanUrl;
    }

    public void setDoubanUrl(String doubanUrl) {
        this.doubanUrl = doubanUrl;
    }
}

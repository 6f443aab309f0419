package com.selnotro.chenzhongpu.cloudbooksPro;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Entries of a book card's bottom dialog, in the order BooksAdapter's switch reads them.
 */
public class DialogAdapter extends ArrayAdapter<String> {

    public DialogAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1,
                new String[]{"豆瓣页面", "下载书籍", "复制Mega链接", "推送到Kindle"});
    }
}

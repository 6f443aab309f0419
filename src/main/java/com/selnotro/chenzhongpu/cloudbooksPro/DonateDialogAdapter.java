/*
 * Lists the two payment choices as single-line rows, Alipay at position 0 and WeChat at position
 * 1.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Entries of the pro_rmb dialog: 0 Alipay, 1 WeChat.
 */
public class DonateDialogAdapter extends ArrayAdapter<String> {

    public DonateDialogAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, new String[]{"支付宝", "微信"});
    }
}

/*
 * Handles the donate screen. A menu action copies a payee account to the clipboard, and two
 * buttons start payments. one_rmb opens the Alipay client directly with its code. pro_rmb opens a
 * bottom DialogPlus list: its first row does the same with the pro code, and its second row saves
 * a bundled raw image to external storage and passes that path to WechatPaySDK.donateViaWeiXin.
 * Each Alipay route first checks that the client is installed and shows a Snackbar if it is not.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DonateActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar was just set as the action bar, which lets the up arrow be enabled on it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.one_rmb).setOnClickListener(this);
        findViewById(R.id.pro_rmb).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.men_denote, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_copy_aliPay is handled here. Every item, that one included, still falls
        // through to the superclass handler.
        switch (item.getItemId()) {
            case R.id.action_copy_aliPay:
                String pay = "donate@payee.example";
                ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Pay Link", pay);
                clipboard.setPrimaryClip(clip);
                // The Snackbar is anchored on the one_rmb button so it can find a parent layout to
                // show in.
                Snackbar.make(findViewById(R.id.one_rmb), "支付宝账号已经复制到剪贴板，请手动前往支付宝:)", Snackbar.LENGTH_SHORT).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(final View v) {
        String aliUrl;
        // Any view other than one_rmb gets the pro code, so pro_rmb shares the default branch.
        switch (v.getId()) {
            case R.id.one_rmb:
                aliUrl = "ALIPAY_QR_CODE_ONE_RMB";
                break;
            default:
                aliUrl = "ALIPAY_QR_CODE_PRO";
                break;
        }
        if (v.getId() == R.id.pro_rmb) {
            // Copied into a final local so the anonymous item listener can capture it.
            final String s = aliUrl;
            DialogPlus dialog = DialogPlus.newDialog(v.getContext())
                    .setAdapter(new DonateDialogAdapter(v.getContext()))
                    .setContentHolder(new ListHolder())
                    .setGravity(Gravity.BOTTOM)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            // Position 0 takes the Alipay route and every other position takes the
                            // image route; both close the dialog afterwards.
                            if (position == 0) {
                                if (AlipaySDK.hasInstalledAlipayClient(DonateActivity.this)) {
                                    AlipaySDK.startAlipayClient(DonateActivity.this, s);
                                } else {
                                    Snackbar.make(view, "未检测到支付宝客户端", Snackbar.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            } else {
                                // The raw image is decoded and written to
                                // CloudBooksPro/pro_weixin.png under the external storage root
                                // before that path is handed on. The stream is closed after
                                // decoding, and a failure to close is only logged.
                                InputStream weixinIs = getResources().openRawResource(R.raw.wechatpro);
                                String qrPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CloudBooksPro" + File.separator + "pro_weixin.png";
                                WechatPaySDK.saveDonateQrImage2SDCard(qrPath, BitmapFactory.decodeStream(weixinIs));
                                try {
                                    weixinIs.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                WechatPaySDK.donateViaWeiXin(DonateActivity.this, qrPath);
                                dialog.dismiss();
                            }
                        }
                    })
                    .setExpanded(true)
                    .create();
            dialog.show();
        } else if (!AlipaySDK.hasInstalledAlipayClient(this)) {
            Snackbar.make(v, "未检测到支付宝客户端", Snackbar.LENGTH_SHORT).show();
        } else {
            AlipaySDK.startAlipayClient(this, aliUrl);
        }
    }
}

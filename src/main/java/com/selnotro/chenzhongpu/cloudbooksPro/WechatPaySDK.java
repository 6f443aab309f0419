/*
 * Writes a QR bitmap as PNG to a given path, then opens WeChat's launcher with the
 * scanner-shortcut extra after asking the media scanner to index that file. A caller saves first,
 * then passes the same path to donateViaWeiXin.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands a saved QR image over to WeChat's scanner; it takes no payment itself.
 */
public class WechatPaySDK {

    /**
     * Creates missing parent folders. An IOException is printed and swallowed, so the caller is
     * not told that the save failed. PNG is lossless, so the quality value 100 has no effect.
     */
    public static void saveDonateQrImage2SDCard(String path, Bitmap bitmap) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void donateViaWeiXin(Activity activity, String qrPath) {
        // Lets the gallery see the saved image, so that the scanner can pick it.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(qrPath))));
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        // NEW_TASK together with CLEAR_TOP opens WeChat's launcher on top of its own task rather
        // than inside this app's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未检测到微信客户端", Toast.LENGTH_SHORT).show();
        }
    }
}

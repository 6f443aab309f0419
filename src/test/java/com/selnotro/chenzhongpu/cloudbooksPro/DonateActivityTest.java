/*
 * Opens DonateActivity with the intent the launcher's donate menu item starts, and checks each way
 * to pay: the one-RMB button, the WeChat entry of the pro_rmb dialog, and the menu's copy item.
 * Robolectric's package manager starts without Alipay, so the first click shows the missing-client
 * message. After a package of that name is installed, the same click starts a VIEW intent.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DonateActivityTest {

    private final DonateActivity activity = AppTesting.startFromMenu(DonateActivity.class, R.id.action_donate);

    @Test
    public void oneRmbNeedsAlipayThenHandsTheCodeToIt() throws Exception {
        activity.findViewById(R.id.one_rmb).performClick();
        assertEquals("未检测到支付宝客户端", AppTesting.snackbar(activity, 2000));

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        activity.findViewById(R.id.one_rmb).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URI is AlipaySDK's fixed prefix followed by the QR code that DonateActivity passes
        // in.
        assertEquals("alipayqr://platformapi/startapp?saId=10000007&qrcode=ALIPAY_QR_CODE_ONE_RMB", intent.getDataString());
    }

    @Test
    public void proRmbWechatEntrySavesTheQrImageAndOpensTheScanner() {
        activity.findViewById(R.id.pro_rmb).performClick();
        // Entry 1 is the WeChat row of DonateDialogAdapter.
        AppTesting.chooseInDialog(activity, 1);
        File qr = new File(Environment.getExternalStorageDirectory(), "CloudBooksPro/pro_weixin.png");
        // A non-empty file shows that the PNG was written before the scanner was opened.
        assertTrue(qr.length() > 0);
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", scanner.getComponent().getClassName());
        assertTrue(scanner.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));
    }

    @Test
    public void menuCopiesTheAlipayAccount() {
        shadowOf(activity).clickMenuItem(R.id.action_copy_aliPay);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The copy item puts the account text into the clipboard's first item.
        assertEquals("donate@payee.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

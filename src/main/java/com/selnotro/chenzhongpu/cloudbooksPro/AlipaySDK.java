package com.selnotro.chenzhongpu.cloudbooksPro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a payment QR code over to the Alipay app; it takes no payment itself.
 */
public class AlipaySDK {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String QR_URI = "alipayqr://platformapi/startapp?saId=10000007&qrcode=";

    public static boolean hasInstalledAlipayClient(Context context) {
        return WebUtil.isPackageInstalled(ALIPAY_PACKAGE, context.getPackageManager());
    }

    public static void startAlipayClient(Activity activity, String qrCode) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(QR_URI + qrCode)));
    }
}

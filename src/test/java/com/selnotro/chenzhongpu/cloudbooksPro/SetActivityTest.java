/*
 * Starts SetActivity with the intent the launcher's settings item starts, and checks its port
 * field, the Pro form, the network line and the menu links. Before each test the active network is
 * set to none, so the network line starts in its no-WiFi state. One test then installs a connected
 * WiFi network that has a type name and an address. The licence check runs against a local
 * ProKeyServer, reached by pointing the JVM's HTTP proxy at it, so no outside network is needed.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;

import prokey.ProKeyServer;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    private final ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);

    /** Robolectric's own network has no type name, which a device's always has. */
    @Before
    public void noNetwork() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static SetActivity start() {
        return AppTesting.startFromMenu(SetActivity.class, R.id.action_set);
    }

    @Test
    public void portIsSavedOnlyFrom1000To9999() throws Exception {
        SetActivity activity = start();
        SharedPreferences preferences = activity.getSharedPreferences("books", Context.MODE_PRIVATE);
        EditText port = activity.findViewById(R.id.web_port);
        // 80 is below 1000, so it is refused and nothing is stored. 8080 lies within 1000-9999, so
        // it is saved as an int.
        port.setText("80");
        activity.findViewById(R.id.saveport).performClick();
        assertEquals("端口应在1000-9999之间", AppTesting.snackbar(activity, 2000));
        // Shows that a refused port writes nothing at all, not even a default value.
        assertFalse(preferences.contains("webport"));

        port.setText("8080");
        activity.findViewById(R.id.saveport).performClick();
        assertEquals("端口更新成功", AppTesting.snackbar(activity, 2000));
        assertEquals(8080, preferences.getInt("webport", 0));
    }

    @Test
    public void proFormChecksItsFieldsThenAsksTheLicenceServer() throws Exception {
        SetActivity activity = start();
        EditText email = activity.findViewById(R.id.email);
        View validate = activity.findViewById(R.id.validatePro);
        // Both fields are empty, so the empty-field message comes first. Next, an e-mail without
        // "@" and a dot part gets the format message, so the empty check runs before the format
        // check.
        validate.performClick();
        assertEquals("邮箱或Pro码不能为空", AppTesting.snackbar(activity, 2000));

        email.setText("abc");
        ((EditText) activity.findViewById(R.id.proKey)).setText("PRO-KEY-123");
        validate.performClick();
        assertEquals("邮箱格式不对", AppTesting.snackbar(activity, 2000));

        HttpServer licence = ProKeyServer.start(0);
        // These JVM-wide proxy properties send plain HTTP requests to ProKeyServer. finally clears
        // them, so later tests connect directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(licence.getAddress().getPort()));
        try {
            email.setText("reader@mail.example");
            validate.performClick();
            // The longer 10-second wait leaves time for the network reply. The server rejects this
            // pair, so the Pro section layouttwo stays hidden.
            assertEquals("邮箱不存在或Pro码错误", AppTesting.snackbar(activity, 10000));
            assertEquals(View.GONE, activity.findViewById(R.id.layouttwo).getVisibility());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            licence.stop(0);
        }
    }

    @Test
    public void networkLineGivesTheWifiAddressOrAsksForWifi() throws Exception {
        assertEquals("目前网络不可用或者是蜂窝移动数据，请打开WiFi或开启热点",
                ((TextView) start().findViewById(R.id.port_display)).getText().toString());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Fills in the type name that Robolectric's network info lacks.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        // With no port saved, the line joins the WiFi address with the default port 9999.
        assertEquals("（普通WiFi）请在Kindle等设备上访问http://192.168.1.23:9999",
                ((TextView) start().findViewById(R.id.port_display)).getText().toString());
    }

    @Test
    public void menuOpensTheProAndSubmitPages() {
        SetActivity activity = start();
        Intent aboutPro = AppTesting.menuIntent(activity, R.id.action_aboutPro);
        assertEquals(Intent.ACTION_VIEW, aboutPro.getAction());
        // Both menu items start VIEW intents on WebUtil's fixed page URLs.
        assertEquals(WebUtil.ABOUT_PRO_URL, aboutPro.getDataString());
        assertEquals(WebUtil.ABOUT_SUBMIT_URL, AppTesting.menuIntent(activity, R.id.action_aboutSubmit).getDataString());
    }
}

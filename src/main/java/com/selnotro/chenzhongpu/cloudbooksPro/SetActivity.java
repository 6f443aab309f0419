/*
 * Lets the user set the port of the local book server and unlock Pro status, both kept in the
 * "books" preferences file. onCreate fills the port field and the access hint, then shows either
 * the key entry panel or the status panel depending on WebUtil.isValideProLocal. Button clicks
 * arrive in onClick. Saving a port writes "webport" and refreshes the hint. Validating posts the
 * email and key to a remote endpoint and, on a timestamp reply, stores "proExpire", "proKey" and
 * "useremail". The hint text comes from updatePortDisplay, which checks Wi-Fi, then the hotspot,
 * to build the address.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SetActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText emailAddress,proKey,portText;
    private TextView expireDay,displayEmail,display;
    private SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.validatePro).setOnClickListener(this);
        emailAddress = (EditText)findViewById(R.id.email);
        proKey = (EditText)findViewById(R.id.proKey);
        displayEmail = (TextView)findViewById(R.id.useremail);
        portText = (EditText)findViewById(R.id.web_port);
        display = (TextView)findViewById(R.id.port_display);
        expireDay = (TextView)findViewById(R.id.expire_day);
        Button savePort = (Button) findViewById(R.id.saveport);
        savePort.setOnClickListener(this);

        // This is the same "books" file that WebUtil reads and clears, so the keys written here
        // decide the Pro check on the next launch.
        sharedPreferences = getSharedPreferences("books",MODE_PRIVATE);

        // Both the field and the hint fall back to 9999 when no port was ever saved.
        portText.setText(String.valueOf(sharedPreferences.getInt("webport",9999)));
        updatePortDisplay(sharedPreferences.getInt("webport",9999));

        // The stored key must exist and expire more than an hour from now. Otherwise the Pro keys
        // are removed while the saved email stays.
        if (WebUtil.isValideProLocal(this)) {
            String useremail = sharedPreferences.getString("useremail","");
            displayEmail.setText(useremail);
            long now = Calendar.getInstance().getTimeInMillis();
            long expire = sharedPreferences.getLong("proExpire",-1);
            // Whole days left by integer division: an expiry 36 hours away shows 1, and anything
            // under a day shows 0.
            long expire_day = (expire - now)/(1000*24*60*60);
            expireDay.setText(expire_day + "天");
            findViewById(R.id.layoutone).setVisibility(View.GONE);
            findViewById(R.id.layouttwo).setVisibility(View.VISIBLE);
        } else {
            WebUtil.resetProLocal(this);  //如果过期，一律删除某些记录
            findViewById(R.id.layoutone).setVisibility(View.VISIBLE);
            findViewById(R.id.layouttwo).setVisibility(View.GONE);
        }



    }


    @Override
    public void onClick(View view) {
         switch (view.getId()) {
             case R.id.saveport:
                 // An empty field is silently ignored. Non-numeric text becomes 0 so it fails the
                 // range check, so "abc" and "12345" are both rejected without saving.
                 if (!TextUtils.isEmpty(portText.getText())) {
                     int port;
                     try {
                         port = Integer.valueOf(portText.getText().toString());
                     } catch (NumberFormatException e) {
                         port = 0;
                     }
                     if (port >= 1000 && port <= 9999) {
                         SharedPreferences.Editor editor = sharedPreferences.edit();
                         editor.putInt("webport",port);
                         editor.apply();
                         Snackbar.make(view,"端口更新成功",Snackbar.LENGTH_SHORT).show();
                         // The hint is rebuilt only after a successful save, so it shows the port
                         // now stored.
                         updatePortDisplay(port);
                     } else {
                         Snackbar.make(view,"端口应在1000-9999之间",Snackbar.LENGTH_SHORT).show();
                     }
                 }
                 break;
             case R.id.validatePro:
                 // These are trimmed and final so the anonymous listeners and getParams below can
                 // capture them.
                 final String _email = emailAddress.getText().toString().trim();
                 final String _pro = proKey.getText().toString().trim();
                 if (TextUtils.isEmpty(_email) || TextUtils.isEmpty(_pro)) {
                     Snackbar.make(view,"邮箱或Pro码不能为空",Snackbar.LENGTH_SHORT).show();
                 } else if (!WebUtil.isValidMail(_email)) {
                     Snackbar.make(view,"邮箱格式不对",Snackbar.LENGTH_SHORT).show();
                 } else {  //拿这些去检验
                     // This is an indeterminate progress dialog; both the success and error
                     // listeners dismiss it before showing a result.
                     final MaterialDialog validateDialog = new MaterialDialog.Builder(SetActivity.this)
                             .title("书云")
                             .content("验证中...")
                             .progress(true,0)
                             .show();
                     String url = "http://api.example/prokey.php";
                     StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                             new Response.Listener<String>() {
                                 @Override
                                 public void onResponse(String response) {
                                     validateDialog.dismiss();
                                     // Replies longer than three characters are taken as the
                                     // expiry time in milliseconds and saved along with the key
                                     // and email. Shorter replies are status codes: "1" and "2"
                                     // get their own messages, and anything else is reported as a
                                     // network problem.
                                     if (response.length() > 3) {
                                         Snackbar.make(emailAddress.getRootView(),"验证成功...",Snackbar.LENGTH_SHORT).show();
                                         SharedPreferences.Editor editor = sharedPreferences.edit();
                                         long expireTime = Long.valueOf(response);
                                         long now = Calendar.getInstance().getTimeInMillis();
                                         long exprire_day = (expireTime - now)/(1000*24*60*60);
                                         expireDay.setText(exprire_day + "天");
                                         editor.putLong("proExpire",expireTime);
                                         editor.putString("proKey",_pro);
                                         editor.putString("useremail",_email);
                                         editor.apply();
                                         // Switches to the status panel just as onCreate does for
                                         // a still-valid key.
                                         findViewById(R.id.layoutone).setVisibility(View.GONE);
                                         findViewById(R.id.layouttwo).setVisibility(View.VISIBLE);
                                     } else {
                                         if (response.equals("1")) {
                                             Snackbar.make(emailAddress.getRootView(),"邮箱不存在或Pro码错误",Snackbar.LENGTH_SHORT).show();
                                         } else if (response.equals("2")){
                                             Snackbar.make(emailAddress.getRootView(),"邮箱不存在或Pro码过期",Snackbar.LENGTH_SHORT).show();
                                         } else {
                                             Snackbar.make(emailAddress.getRootView(),"网络异常，请稍后重试",Snackbar.LENGTH_SHORT).show();
                                         }
                                     }
                                 }
                             }, new Response.ErrorListener() {
                         @Override
                         public void onErrorResponse(VolleyError error) {
                             validateDialog.dismiss();
                             Snackbar.make(emailAddress.getRootView(),"网络异常，请稍后重试",Snackbar.LENGTH_SHORT).show();
                         }
                     }) {
                         @Override
                         protected Map<String, String> getParams() throws AuthFailureError {
                             Map<String, String> params = new HashMap<String, String>();
                             params.put("email", _email);
                             params.put("pro", _pro);
                             return params;
                         }
                     };
                     // The request runs asynchronously: onClick returns at once, and the listeners
                     // above run when a reply or error arrives.
                     SingletonQueue.getInstance(this).addToRequestQueue(stringRequest);
                 }

                 break;
             default:
                break;
         }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pro,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_aboutPro:
                // Each item opens one of WebUtil's info pages in an external browser, and the call
                // then still falls through to the superclass result.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WebUtil.ABOUT_PRO_URL));
                startActivity(browserIntent);
                break;
            case R.id.action_aboutSubmit:
                Intent browserIntent2 = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(WebUtil.ABOUT_SUBMIT_URL));
                startActivity(browserIntent2);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    private String getIpAccess() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String formatedIpAddress = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
        return "http://" + formatedIpAddress + ":";
    }

    /**
     * True only when the active network reports the type name "WIFI", is available and connected,
     * and Wi-Fi is switched on.
     */
    public boolean isConnectedInWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected() && wifiManager.isWifiEnabled() && networkInfo.getTypeName().equals("WIFI");
    }


    /**
     * Looks up isWifiApEnabled on WifiManager by reflection. If the method is absent or the call
     * fails in any way, the stack trace is printed and false is returned.
     */
    private boolean isWifiApEnabled() {

        try {
            WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

           /**
             * 判断是否开启热点
             */
            Method method = manager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(manager);


        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Wi-Fi takes priority over the hotspot, and in hotspot mode a fixed address is shown instead
     * of the one from getIpAccess. It is called only from onCreate and after a port save, so the
     * hint is not refreshed when the network changes while the screen is open.
     */
    private void updatePortDisplay(int port) {
        if (isConnectedInWifi()) {
            display.setText("（普通WiFi）请在Kindle等设备上访问" + getIpAccess()+port);
        } else if (isWifiApEnabled()) {
            display.setText("（手机热点）请在Kindle等设备上访问192.168.43.1:" + port);
        } else {
            display.setText("目前网络不可用或者是蜂窝移动数据，请打开WiFi或开启热点");
        }
    }
}

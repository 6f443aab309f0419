/*
 * Static helpers shared across the app: URL constants, JSON-to-bean conversion, an email format
 * check, the locally stored Pro expiry check and reset, and a package lookup. The mutable static
 * fields webContent, localContent and localFileName hold state that WebServer reads when serving
 * requests. The Pro helpers use the same "books" preferences file and keys that SetActivity
 * writes.
 */
package com.selnotro.chenzhongpu.cloudbooksPro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebUtil {

    public static final String BASEURL = "http://api.example/";
    public static final String ABOUT_PRO_URL = "http://info.example/aboutPro.html";
    public static final String ABOUT_SUBMIT_URL = "http://info.example/aboutSubmit.html";

    public static final String DATA_URL = "http://info.example/data.html";

    public static String webContent = "已经连接到书云";

    //用在WebServer，是本地文件全名和路径
    public static String localContent = "";
    public static String localFileName = "";

    /**
     * Builds one BookBean per array element. Any missing field or wrong type makes the whole
     * result null rather than a partial list, and vip is true for every value other than "0".
     */
    public static List<BookBean> getBooksByJsonArray(JSONArray jsonArray){
        List<BookBean> list = new ArrayList<>();
        try {
            for (int i=0; i < jsonArray.length(); i++){
                JSONObject object = (JSONObject)jsonArray.get(i);
                String string = object.getString("vip");
                boolean vip = !string.equals("0");
                BookBean book = new BookBean(object.getString("name"),object.getString("info"),
                        object.getString("cover"),object.getString("link_qiniu"),
                        object.getString("link_mega"),object.getString("douban"),
                        object.getInt("booktype"),vip);
                list.add(book);
            }
        } catch (Exception e){
            list = null;
        }

        return list;
    }

    /**
     * 首页新识别结果
     */
    public static IndexBookBean getIndexBookFromJson(JSONObject object){
        IndexBookBean book;
        // Any missing key makes the result null instead of a partly filled bean.
        try {
            book = new IndexBookBean(object.getString("book_title"),object.getString("book_image"),
                    object.getString("book_info"),object.getString("book_all"),
                    object.getString("book_one"),object.getString("author"));
        } catch (Exception e) {
            book = null;
        }
        return book;
    }

    /**
     * 验证Email用正则表达式
     */
    public static boolean isValidMail(String mailTo) {
        Pattern		pattern = Pattern.compile(".+@.+\\.[a-z]+");
        Matcher		matcher = pattern.matcher(mailTo);
        return matcher.matches();
    }

    /**
     * 本地验证Pro状态
     */
    public static boolean isValideProLocal(Context context) {
        boolean ispro = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("books",Context.MODE_PRIVATE);
        if (sharedPreferences.contains("proKey")){
            long expireTime = sharedPreferences.getLong("proExpire",-1);
            long now = Calendar.getInstance().getTimeInMillis();
            // Requires more than one hour of validity left, so a key within its last hour already
            // counts as expired. A missing expiry reads as -1 and fails.
            if (expireTime > now + 1000*3600) {
                ispro = true;
            }
        }

        return ispro;
    }

    /**
     * 删除Pro码和过期时间
     */
    public static void resetProLocal(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("books",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the key and expiry are removed; the stored email is kept.
        editor.remove("proKey");
        editor.remove("proExpire");
        editor.apply();
    }


    public static boolean isPackageInstalled(String packagename,PackageManager packageManager) {
        try {
            // A NameNotFoundException means the package is absent; other exceptions are not caught
            // here.
            packageManager.getPackageInfo(packagename,0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}

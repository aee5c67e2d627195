package com.obsavel.videoeditor.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.AdAppInfo;
import com.obsavel.videoeditor.bean.HomeAdvViewBean;
import com.obsavel.videoeditor.data.callback.AdvLoadCallback;
import com.obsavel.videoeditor.util.StreamUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the banner source: the address in SharedPreferences "settings", key "banner_source_url"
 * (empty by default, and then the callback gets onFailed). The address is a file path, a file://
 * URL or an http(s):// URL such as http://127.0.0.1:8080/banner.json. Its content is JSON:
 * <pre>
 * {"advs": [{"type": 3, "name": "Sale", "advert_url": "https://...", "advert_activity": "",
 *            "pic_url": "https://..."}, ...],
 *  "apps": [{"name": "Some App", "package_name": "com.example.app"}, ...]}
 * </pre>
 * A bare array is read as the "advs" list. A missing or empty pic_url is null (default art).
 * Reading happens on a Thread of its own, and the callback is called on that thread.
 */
public class AdvDataLoader {
    public static final String SETTINGS = "settings";
    public static final String KEY_SOURCE = "banner_source_url";

    /** Banner entries: onSuccess gets a List of HomeAdvViewBean. platform and net are not sent. */
    public static void load(int platform, int net, final AdvLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object json = readSource();
                    JSONArray advs = json instanceof JSONArray ? (JSONArray) json
                            : ((JSONObject) json).optJSONArray("advs");
                    List<HomeAdvViewBean> list = new ArrayList<HomeAdvViewBean>();
                    for (int i = 0; advs != null && i < advs.length(); i++) {
                        JSONObject o = advs.getJSONObject(i);
                        HomeAdvViewBean bean = new HomeAdvViewBean();
                        bean.type = o.optInt("type");
                        bean.name = o.optString("name", "");
                        bean.advert_url = o.optString("advert_url", "");
                        bean.advert_activity = o.optString("advert_activity", "");
                        bean.pic_url = TextUtils.isEmpty(o.optString("pic_url", "")) ? null : o.getString("pic_url");
                        list.add(bean);
                    }
                    callback.onSuccess(list);
                } catch (Exception e) {
                    callback.onFailed(String.valueOf(e.getMessage()));
                }
            }
        }, "AdvDataLoader").start();
    }

    /** The source's "apps": onSuccess gets a List of AdAppInfo, install_app 1 when installed. */
    public static void loadApps(final AdvLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object json = readSource();
                    JSONArray apps = json instanceof JSONObject ? ((JSONObject) json).optJSONArray("apps") : null;
                    List<AdAppInfo> list = new ArrayList<AdAppInfo>();
                    for (int i = 0; apps != null && i < apps.length(); i++) {
                        JSONObject o = apps.getJSONObject(i);
                        AdAppInfo info = new AdAppInfo();
                        info.setName(o.optString("name", ""));
                        info.setPackage_name(o.optString("package_name", ""));
                        info.setInstall_app(VideoEditorApplication.isAppInstalled(info.getPackage_name()) ? 1 : 0);
                        list.add(info);
                    }
                    callback.onSuccess(list);
                } catch (Exception e) {
                    callback.onFailed(String.valueOf(e.getMessage()));
                }
            }
        }, "AdvDataLoader").start();
    }

    /** The stored address, "" when none is set. */
    public static String getSourceAddress(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(KEY_SOURCE, "");
    }

    /** Reads and parses the source: a JSONObject or a JSONArray. */
    private static Object readSource() throws Exception {
        String address = getSourceAddress(VideoEditorApplication.getInstance()).trim();
        if (address.length() == 0) {
            throw new IllegalStateException("no banner source set");
        }
        InputStream in;
        if (address.startsWith("http://") || address.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
        } else if (address.startsWith("file://")) {
            in = new FileInputStream(Uri.parse(address).getPath());
        } else {
            in = new FileInputStream(address);
        }
        String text = StreamUtils.readStreamToString(in).trim();
        return text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
    }
}

/*
 * Reports connectivity by asking ConnectivityManager about the mobile and Wi-Fi networks only; any
 * other network type counts as unavailable.
 */
package com.dorravik.wemap_20151103.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关工具类
 */
public class NetUtils {

    /**
     * 判断网络是否可用(移动网络或wifi已连接)
     */
    public static boolean isNetworkAvailable(Context context) {
        // getNetworkInfo can return null when the device lacks that network type, which is why
        // both results are null-checked.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 当前移动网络
        NetworkInfo networkInfo_mobile = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // 当前wifi
        NetworkInfo networkInfo_wifi = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // 如果当前mobile可用/wifi 可用
        return (null != networkInfo_mobile && networkInfo_mobile.isConnected())
                || (null != networkInfo_wifi && networkInfo_wifi.isConnected());
    }
}

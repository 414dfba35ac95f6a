/*
 * Static helpers that query the current Wi-Fi connection through the system WifiManager. Each
 * public method first calls getWifiInfo, which refreshes the shared static manager, connection
 * info and DHCP info. It then reads one value, so the static fields hold the results of the latest
 * query.
 */
package com.solvimex.seating.smartsofawifi.util.socket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class OREWifiInfo {
    //wifi管理器
    @SuppressLint("WifiManagerLeak")
    private static WifiManager wifiManager;
    //wifi信息
    private static WifiInfo mWifiInfo;
    //dhcp信息
    static DhcpInfo mDhcpInfo;
    /*
     * 获取wifi信息
     */
    @SuppressLint("WifiManagerLeak")
    private static void getWifiInfo(Context context){
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = wifiManager.getConnectionInfo();
        mDhcpInfo = wifiManager.getDhcpInfo();
    }

    /*
     * 获取SSID(wifi名)
     */
    public static String getSsid(Context context){
        getWifiInfo(context);
        Log.e("233","wifi信息:"+mWifiInfo.toString());

        // The SSID comes wrapped in double quotes for a UTF-8 name; removing every quote character
        // turns "Home" into Home.
        return mWifiInfo.getSSID().replace("\"","");                              //获取该网络的服务集合标识
    }

    /*
     * 判断wifi是否启用
     */
    public static boolean isWifiEnable(Context context){
        getWifiInfo(context);
        return wifiManager.isWifiEnabled();                             //返回是否已经启用wifi
    }

    /*
     * 获取BSSID(MAC地址)
     */
    public static String getBssid(Context context){
        getWifiInfo(context);
        return mWifiInfo.getBSSID();                                     //获取网络的基本服务集标识
    }

    /*
     * 获取网络状态rssi
     */
    public static int getRssi(Context context){
        getWifiInfo(context);
        return mWifiInfo.getRssi();                                   //获得网络的信号强度
    }

    /*
     * 获取IP地址ipAddress
     */
    public static String getIpAddress(Context context){
        getWifiInfo(context);
        return intIpToStr(mWifiInfo.getIpAddress());
    }

    //host地址的获取转换(int2Ip地址)
    private static String intIpToStr(long ip){
        // The address int holds the first octet in its lowest byte, so the bytes are read from low
        // to high; e.g. 0x0100A8C0 gives 192.168.0.1. Masking each byte with 0xff keeps a negative
        // int correct after it is widened to long.
        return (ip&0xff)+"."+(ip>>8&0xff)+"."+(ip>>16&0xff)+"."+(ip>>24&0xff);
    }
}

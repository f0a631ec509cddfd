/*
 * Turns connectivity changes into three listener callbacks. On each broadcast, or a manual
 * dispatchNetworkState call, it classifies the current network as Wi-Fi, mobile or disconnected
 * and calls the matching method on every registered NetworkListener. Listeners live in a static
 * list shared by all receiver instances, so registering needs no receiver object, and a listener
 * stays until removeNetworkListener is called.
 */
package com.prilania.mobile.leju.newoverseas.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态监听广播
 */

public class LJNetworkReceiver extends BroadcastReceiver {

    /**
     * 网络监听队列
     */
    private static List<NetworkListener> listeners = new ArrayList<>();

    /**
     * WIFI 连接
     */
    public static final int NETWORK_TYPE_WIFI = 0;

    /**
     * 移动网络
     */
    public static final int NETWORK_TYPE_MOBILE = 1;

    /**
     * 未连接
     */
    public static final int NETWORK_TYPE_DISCONNECTED = 2;

    /**
     * 判断当前的网络连接状态，使用{@link ConnectivityManager}来管理当前网络状态
     *
     * @param context 上下文对象
     * @return {@link #NETWORK_TYPE_WIFI}, {@link #NETWORK_TYPE_MOBILE},{@link #NETWORK_TYPE_DISCONNECTED}
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null on devices without Wi-Fi or a mobile radio, read as
        // disconnected.
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        State wifi = wifiInfo == null ? State.DISCONNECTED : wifiInfo.getState();
        // Wi-Fi is checked first, so a device with both Wi-Fi and mobile up reports Wi-Fi; a
        // network that is still connecting already counts.
        if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
            return NETWORK_TYPE_WIFI;
        } else {
            NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            State mobile = mobileInfo == null ? State.DISCONNECTED : mobileInfo.getState();
            if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
                return NETWORK_TYPE_MOBILE;
            } else {
                return NETWORK_TYPE_DISCONNECTED;
            }
        }
    }

    public static void addNetworkListener(NetworkListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice, and remove drops only
        // its first occurrence.
        listeners.add(listener);
    }

    public static void removeNetworkListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    private static void notifyMobile() {
        // Listeners are called in registration order on the dispatching thread; a callback must
        // not add or remove listeners, or the ArrayList iterator throws
        // ConcurrentModificationException.
        for (NetworkListener listener : listeners) {
            listener.onMobile();
        }
    }

    private static void notifyWifi() {
        for (NetworkListener listener : listeners) {
            listener.onWifi();
        }
    }

    /**
     * 手动调用网络状态分发
     */
    public static void dispatchNetworkState(Context context) {
        // Any value other than the three constants falls to default and counts as disconnected;
        // getNetworkType returns only those three.
        switch (getNetworkType(context)) {
            case LJNetworkReceiver.NETWORK_TYPE_MOBILE: {
                notifyMobile();
                break;
            }
            case LJNetworkReceiver.NETWORK_TYPE_WIFI: {
                notifyWifi();
                break;
            }
            case LJNetworkReceiver.NETWORK_TYPE_DISCONNECTED: {
                notifyDisconnected();
                break;
            }
            default: {
                notifyDisconnected();
            }
        }
    }

    private static void notifyDisconnected() {
        for (NetworkListener listener : listeners) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For manifest-registered receivers onReceive runs on the main thread, so broadcast-driven
        // notifications reach listeners there.
        dispatchNetworkState(context);
    }

    public interface NetworkListener {
        void onWifi();

        void onMobile();

        void onDisconnected();
    }
}

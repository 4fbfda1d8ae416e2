/*
 * Process-wide monitor that tracks internet connectivity and asks SDKManager to load reward and
 * insert content when the device goes from offline to online. init must run first: it records the
 * starting state, then registers a NetworkCallback on API 24 and above, or a CONNECTIVITY_ACTION
 * receiver below that. Both listeners pass their result to updateNetworkState, which shifts the
 * current state into previousConnected. isReconnected then detects the offline-to-online
 * transition. unregister removes whichever listener init registered.
 */
package net.jalvovia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

import com.unity3d.player.SDKBridge;
import com.unity3d.player.SDKManager;

public class NetworkMonitor {

    private ConnectivityManager connectivityManager;
    private Context context;
    private ConnectivityManager.NetworkCallback networkCallback; // API 24+
    private BroadcastReceiver receiver; // API < 24
    private final Set<Network> availableNetworks = new HashSet<>(); // API 24+
    private boolean previousConnected = false; // 上一次的网络状态
    private boolean connected = false; // 当前的网络状态

    // 提供单例模式获取实例的方法
    public static NetworkMonitor getInstance() {
        // The holder class is initialized on first access, and the JVM guarantees that
        // initialization happens only once, even across threads.
        return Holder.INSTANCE;
    }

    private NetworkMonitor() {
    }

    // 初始化方法
    public void init(Context context) {
        // The context is kept because the older-API path needs it to unregister the receiver.
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 初始化时记录初始网络状态
        checkInitialNetworkState();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerNetworkCallback();
        } else {
            registerReceiver();
        }
    }

    // 检查初始网络状态
    private void checkInitialNetworkState() {
        // A non-null active network counts as connected; the network's capabilities are not
        // checked here.
        connected = connectivityManager.getActiveNetwork() != null;
        previousConnected = connected; // 初始时，两者相同
    }

    // 注册网络监听器（API 24+）
    private void registerNetworkCallback() {
        // Clearing the set stops networks from an earlier registration from counting as available.
        availableNetworks.clear();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // onAvailable fires once per network. When offline, Wi-Fi arriving moves state
                // from false to true, so ads load. Mobile data arriving afterwards moves state
                // from true to true, so nothing loads.
                availableNetworks.add(network);
                updateNetworkState(true);
                if (isReconnected()) {
                    loadAds();
                }
            }

            @Override
            public void onLost(Network network) {
                availableNetworks.remove(network);
                // The state stays connected while any tracked network remains. With Wi-Fi and
                // mobile both up, losing Wi-Fi still leaves mobile, so the state stays true.
                updateNetworkState(!availableNetworks.isEmpty());
            }
        };

        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    // 注册网络监听器（API < 24）
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // A null NetworkInfo, meaning no active network, counts as disconnected.
                    boolean isConnected = (networkInfo != null && networkInfo.isConnected());
                    updateNetworkState(isConnected);
                    if (isConnected && isReconnected()) {
                        loadAds();
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
    }

    // 更新网络状态
    private void updateNetworkState(boolean isConnected) {
        // Only the last two updates are compared, so repeated connected events after the first do
        // not count as a reconnect.
        previousConnected = connected;
        connected = isConnected;
    }

    // 判断是否从断网到连网的变化
    private boolean isReconnected() {
        return !previousConnected && connected;
    }

    // 加载广告
    private void loadAds() {
        // Loads are skipped while the SDK flag is unset, and a skipped reconnect is not retried
        // later.
        if (SDKBridge.isSdkInit.get()) {
            SDKManager.getInstance().loadReward();
            SDKManager.getInstance().loadInsert();
        }
    }

    // 取消注册网络监听器
    public void unregister() {
        // The same SDK_INT check as init selects the matching listener. The null checks make a
        // repeated call, or a call before init, do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }
        } else {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    // 内部类解决静态单例问题
    private abstract static class Holder {
        /**
         * Built eagerly when Holder loads, which happens on the first getInstance call.
         */
        private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    }
}

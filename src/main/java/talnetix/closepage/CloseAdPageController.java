/*
 * Runs a one-shot timeout for an opened ad page whose network name matches no whitelist entry.
 * `showAdPage` first cancels any pending timeout, then schedules a task on `AdTaskScheduler`.
 * After `countDownDelayTime` ms that task reports the delay and network name to the listener.
 * `closeAdPage` cancels the pending task. The counter `countDownId` is bumped per schedule and
 * checked inside the task under the controller's lock, so only the latest timeout can fire. The
 * listener is read when the timeout fires, so one set before then still receives it.
 */
package talnetix.closepage;

import android.text.TextUtils;

import com.fenletra.sdk.monitor.ICloseAdPageListener;
import com.fenletra.sdk.utils.L;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.adstore.AdTaskScheduler;

public class CloseAdPageController {

    private ICloseAdPageListener listener;

    /**
     * Read at scheduling time, so a change only affects later `showAdPage` calls. The listener,
     * however, gets the current value, which may differ from the delay actually used.
     */
    public long countDownDelayTime = 3 * 60 * 1000L;
    private ScheduledFuture scheduledFuture;
    private int countDownId;

    private final ArrayList whiteListNetworks = new ArrayList<String>() {
        {
            add("google");
            add("facebook");
            add("admob");
            add("admanager");
            add("meta");
        }
    };


    private void onCountDownFinished(final String networkName) {
        notifyCloseAdOverlongTime(networkName);
    }

    /**
     * 倒计时结束时，取消倒计时任务并通知监听器关闭广告页面
     * @param networkName 广告平台名称
     */
    private void notifyCloseAdOverlongTime(String networkName) {
        if (listener != null) {
            L.d("onCloseAdOverlongTimePage networkName=" + networkName);
            listener.onCloseAdOverlongTimePage(
                   getCountDownDelayTime(),
                   networkName
            );
        }
    }

    /**
     * 关闭广告页面倒计时任务，cancel 倒计时任务
     */
    public synchronized void closeAdPage() {
        if(scheduledFuture != null) {
            // `cancel(true)` may interrupt a task already running; clearing the field makes a
            // repeated call a logged no-op.
            L.d("closeAdPage mScheduledFuture cancel=" + scheduledFuture.cancel(true));
            this.scheduledFuture = null;
        } else {
            L.d("closeAdPage mScheduledFuture is null, not need closeAdPage!");
        }
    }


    /**
     * 设置广告页面倒计时时长（毫秒），默认 3 分钟
     */
    public void setCountDownDelayTime(long countDownDelayTime) {
        L.d("setCountDownDelayTime countDownDelayTime=" + countDownDelayTime);
        this.countDownDelayTime = countDownDelayTime;
    }

    /**
     * 设置广告页面超时关闭的监听器
     */
    public void setListener(ICloseAdPageListener listener) {
        this.listener = listener;
    }

    /**
     * 判断广告平台名称是否包含白名单中的平台名
     * @param network 广告平台名称
     */
    public boolean isInWhiteList(String network) {
        if(TextUtils.isEmpty(network)) {
            return false;
        }

        String networkName = network.toLowerCase();
        for(Object name : whiteListNetworks) {
            String whiteName = ((String) name).toLowerCase();
            // Matching is case-insensitive substring containment. For example, "GoogleAdManager"
            // is whitelisted through "google", so no timeout starts.
            if(networkName.contains(whiteName)) {
                L.d("network=" + network +", in white List!");
                return true;
            }
        }

        return false;
    }


    public long getCountDownDelayTime() {
        return countDownDelayTime;
    }

    /**
     * 广告页面被打开时，为不在白名单的平台启动关闭广告页面倒计时
     * @param network 这次被打开的广告平台名称
     */
    public synchronized void showAdPage(String network) {

        // 有一个广告页面被打开时，把之前的任务取消
        closeAdPage();

        // The previous countdown has already been cancelled, so an empty name leaves no timeout
        // running.
        if(TextUtils.isEmpty(network)) {
            return;
        }

        // 不在白名单，可以触发关闭广告页面倒计时回调
        if(!isInWhiteList(network)) {
            L.d("showAdPage send closeAdHandler delay message network=" + network +", getCountDownDelayTime=" + getCountDownDelayTime());
            try {
                String countdownNetwork = network;
                // Example: opening pages A then B gives ids 1 and 2. If A's task runs anyway
                // because its cancel raced, it sees 1 != 2 and returns silently.
                final int id = ++countDownId;
                scheduledFuture = AdTaskScheduler.getInstance().schedule(
                        () -> {
                            // Only the latest countdown fires; it resets the stored future so a
                            // later closeAdPage call finds nothing left to cancel.
                            synchronized (CloseAdPageController.this) {
                                if (id != countDownId) {
                                    return;
                                }
                                scheduledFuture = null;
                            }
                            // The listener is called outside the lock, so its callback cannot
                            // block `showAdPage`/`closeAdPage` on other threads.
                            onCountDownFinished(countdownNetwork);
                        },
                        getCountDownDelayTime(),
                        TimeUnit.MILLISECONDS
                );
            } catch (Exception e) {
                // If scheduling throws, `scheduledFuture` stays null from the earlier
                // `closeAdPage`, so no timeout is pending.
                e.printStackTrace();
            }
        }
    }

}

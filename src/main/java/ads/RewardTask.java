/*
 * Rewarded-ad counterpart of the deferred loader: preload stores the activity and callback and
 * submits itself to AdTaskScheduler, and run passes them to execute.
 */
package ads;

import android.app.Activity;

import app.adstore.AdTaskScheduler;
import app.reward.RewardLoadListener;

public abstract class RewardTask implements RewardLoader, Runnable {

    private Activity activity;
    private RewardLoadListener listener;

    @Override
    public void preload(Activity activity, RewardLoadListener callback) {
        // A second preload before run replaces both stored values.
        this.activity = activity;
        this.listener = callback;
        AdTaskScheduler.getInstance().submit(this);
    }

    @Override
    public void run() {
        execute(this.activity, this.listener);
    }

    /**
     * 真正执行请求（由子类实现）
     */
    protected abstract void execute(Activity activity, RewardLoadListener callback);

}

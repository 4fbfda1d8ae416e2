/*
 * Manages the app's launcher shortcuts and reacts when one is used. init reads the stored
 * "is_open_shortcuts" switch and, on AdTaskScheduler, either publishes a single feedback shortcut
 * or clears all dynamic ones. The shortcut intent reopens UnityPlayerActivity with a
 * "short_cut_action" extra. handleIntent later reads that extra to open the feedback screen and
 * send a tracking event.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import app.adstore.AdDataStore;
import app.adstore.AdTaskScheduler;
import app.adstore.AppContextHolder;
import app.adstore.EventBuilder;

import com.dortara.datareport.core.api.GlDataManager;
import com.nebula.mahjongtile.R;
import com.safedk.android.utils.Logger;
import com.unity3d.player.JfeedbackActivity;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Collections;

public class ShortcutHelper {
    /**
     * The nested holder class is loaded only on the first getInstance call, so class
     * initialisation creates the instance lazily and once.
     */
    private abstract static class InstanceHolder {
        private static final ShortcutHelper INSTANCE = new ShortcutHelper();

        static ShortcutHelper get() {
            return INSTANCE;
        }
    }

    private ShortcutHelper() {
    }

    public static ShortcutHelper getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 启动Activity
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored instead of being passed to startActivity.
        if (intent == null) return;
        activity.startActivity(intent);
    }


    private void refreshShortcuts(boolean isOpenShortcuts) {
        if (isOpenShortcuts) {
            publishShortcuts();
        } else {
            clearShortcuts();
        }
    }




    private void clearShortcuts() {
        // ShortcutManager exists only from API 25 (N_MR1), so older devices skip shortcut work
        // entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Context context = AppContextHolder.getAppContext();
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                // An empty list removes every dynamic shortcut the app has published.
                shortcutManager.setDynamicShortcuts(Collections.emptyList());
            }
        } catch (Exception ignored) {
        }
    }

    private void publishShortcuts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Context context = AppContextHolder.getAppContext();
            String longLabel = context.getString(R.string.bugs_contact_us);
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

            // 反馈入口
            Intent intentFeedback = new Intent(Intent.ACTION_VIEW, null, context, UnityPlayerActivity.class);
            intentFeedback.putExtra("short_cut_action", "short_cut_feedback");
            ShortcutInfo shortcutInfoFeedback = new ShortcutInfo.Builder(context, "short_cut_feedback")
                    .setShortLabel(longLabel)
                    .setIcon(Icon.createWithResource(context, R.mipmap.ic_cut_feedback))
                    .setIntent(intentFeedback)
                    .build();

            // 挽留入口的意图（当前未发布）
            Intent intentPersuade = new Intent(Intent.ACTION_VIEW, null, context, UnityPlayerActivity.class);
            intentPersuade.putExtra("short_cut_action", "short_cut_persuade");

            if (shortcutManager != null) {
                // Replaces the whole dynamic set with just the feedback entry; any failure, such
                // as a missing string or icon resource, is swallowed.
                shortcutManager.setDynamicShortcuts(ListUtils.listOf(shortcutInfoFeedback));
            }
        } catch (Exception ignored) {
        }
    }

    private void reportShortcutAction(String action) {
        EventBuilder evt = new EventBuilder();
        evt.put("action_type", action);
        // Sends the "s_short_cut_upload" event with the action under "action_type", which is
        // "jump" or "stay" from handleIntent.
        GlDataManager.thinking.eventTracking("s_short_cut_upload", evt.build());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("上报").append(action);
    }

    public void handleIntent(Activity host, Intent intent) {
        String action = intent.getStringExtra("short_cut_action");
        // Matches the extra written into the shortcut intents; other or missing values do nothing.
        if ("short_cut_feedback".equals(action)) {
            // 走 SDK 反馈页面
            Intent intent1 = new Intent(host, JfeedbackActivity.class);
            intent1.putExtra("type", "feedback");
            intent1.putExtra("channel", 1);
            // Opens the feedback screen first, then records the "jump" event.
            startActivitySafely(host,intent1);
            reportShortcutAction("jump");
        } else if ("short_cut_persuade".equals(action)) {
            reportShortcutAction("stay");
        }
    }

    public void init() {
        // Read on the calling thread with a default of true, so shortcuts are published until the
        // flag is stored as false; the system call then runs on the scheduler.
        final boolean isOpenShortcuts = AdDataStore.getInstance().getMmkv().getBoolean("is_open_shortcuts", true);
        AdTaskScheduler.getInstance().execute(() -> refreshShortcuts(isOpenShortcuts));
    }
}

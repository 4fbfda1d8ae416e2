/*
 * Reads the install day index and active day count from UserDayStats and sets them as install_day
 * and active_day user properties on the thinking tracker.
 */
package com.unity3d.player;

import app.util.UserDayStats;

import com.dortara.datareport.core.api.GlDataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUserPropertySet
{
    private final static String TAG = "UnityPlayerActivity";

    /**
     * 设置用户的安装天数和活跃天数
     */
    public static void setUserInstallAndActiveTimes() {
        try {
            // 用户安装时长
            int installDays = UserDayStats.getDayIndex();
            // 用户活跃天数
            int activeDays = UserDayStats.getActiveDayCount();

            // Both values go into one object, so a JSON failure skips the whole update.
            JSONObject properties = new JSONObject();
            properties.put("install_day", installDays);
            properties.put("active_day", activeDays);

            GlDataManager.thinking.user_set(properties);

        } catch (JSONException e) {
            // ignored
        }
    }
}

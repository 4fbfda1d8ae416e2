/*
 * Sends the A/B traffic request with game attributes. It reuses TrafficRequest's URL, POST method
 * and reply handling but replaces the body, so the null project key given to the parent is never
 * sent.
 */
package remoteconfig;

import app.adstore.AdDataStore;
import app.adstore.DeviceInfo;
import app.adstore.EventBuilder;
import app.util.UserDayStats;

import com.dortara.datareport.core.api.GlDataManager;
import com.unity3d.player.App;

import experiment.LayerType;

public class GameTrafficRequest extends TrafficRequest {

    // 默认 1
    public static int getActiveType() {
        // A stored active_type of true maps to 2; false or absent maps to 1.
        return AdDataStore.getInstance().getBoolean("active_type", false) ? 2 : 1;
    }

    public static String getGameVersion() {
        return AdDataStore.getInstance().getString2("game_version", "1");
    }

    public static String getSdkVersion() {
        return "1.0.0";
    }

    // 用户等级
    public static int getUserTier() {
        return AdDataStore.getInstance().getInt("user_tier", 0);
    }

    public GameTrafficRequest() {
        super(null);
    }

    @Override
    protected String getRequestBody() {
        // project_key is a fixed string here rather than a constructor value. layerType is either
        // the string "p5" or the number 0, so its JSON type varies. The country comes from
        // app.adstore.DeviceInfo.
        return new EventBuilder()
                .putString("project_key", "YOUR_PROJECT_KEY")
                .putString("uid", GlDataManager.thinking.distinctId())
                .put("attributes", new EventBuilder()
                        .putInt("active_type", getActiveType())
                        .putString("app_version", "1.2.1")
                        .putString("game_version", getGameVersion())
                        .putString("sdk_version", getSdkVersion())
                        .putString("country", DeviceInfo.getLocaleCountry())
                        .putString("af_media_source", App.mediaSource)
                        .putInt("user_tier", getUserTier())
                        .putInt("install_days", UserDayStats.getDayIndex())
                        .putInt("active_days", UserDayStats.getActiveDayCount())
                        .build())
                .putInt("debug", 0)
                .put("layerType", LayerType.isLayerP5()? "p5" : 0)
                .build().toString();
    }

}

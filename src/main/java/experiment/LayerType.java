/*
 * Assigns each install a persistent layer, "p5" with a 5% chance or "p95" otherwise. It is stored
 * under key_layer_type, and initLayerType must run before the other methods read it.
 */
package experiment;

import app.adstore.AdDataStore;
import app.adstore.StringUtil;

public abstract class LayerType {

    public static String layerType = "";

    /**
     * launchId is ignored.
     */
    public static String getLayerType(String launchId) {
        return layerType;
    }

    public static void initLayerType() {
        layerType = AdDataStore.getInstance().getString2("key_layer_type", "");
        if (StringUtil.isEmpty(layerType)) {
            // Gives 0 to 99, so values 0 to 4 select p5.
            int randomNumber = (int) (Math.random() * 100);

            // 5%
            if (randomNumber < 5) {
                layerType = "p5";
            } else {
                layerType = "p95";
            }

            AdDataStore.getInstance().putStringSafe("key_layer_type", layerType);
        }


    }

    public static boolean isLayerP5() {
        return "p5".equals(layerType);
    }
}

// Stand-in for the AppLovin network adapter of Google's mediation (an AAR). The ad-verification
// code only checks that the class exists and reads a map of loaded ads by zone from it.
package com.applovin.mediation;

import java.util.HashMap;
import java.util.Map;

public class ApplovinAdapter {
    protected final Map<String, Object> adsByZone = new HashMap<>();
}

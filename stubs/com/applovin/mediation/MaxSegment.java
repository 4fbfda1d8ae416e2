// Stand-in for AppLovin MAX's targeting segment (an AAR): a key with its values.
package com.applovin.mediation;

import java.util.List;

public class MaxSegment {
    private final int key;
    private final List<Integer> values;

    public MaxSegment(int key, List<Integer> values) {
        this.key = key;
        this.values = values;
    }

    @Override
    public String toString() {
        return key + ":" + values;
    }
}

// Stand-in for AppLovin MAX's segment collection (an AAR), made by its builder.
package com.applovin.mediation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaxSegmentCollection {
    private final List<MaxSegment> segments;

    private MaxSegmentCollection(List<MaxSegment> segments) {
        this.segments = Collections.unmodifiableList(new ArrayList<>(segments));
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<MaxSegment> getSegments() {
        return segments;
    }

    public static class Builder {
        private final List<MaxSegment> segments = new ArrayList<>();

        public Builder addSegment(MaxSegment segment) {
            segments.add(segment);
            return this;
        }

        public MaxSegmentCollection build() {
            return new MaxSegmentCollection(segments);
        }
    }
}

// Stand-in for ExoPlayer 2's Extractor (an AAR on Google's own repository): a media container
// reader; the project only creates them.
package com.google.android.exoplayer2.extractor;

public interface Extractor {
}

// Stand-in for ExoPlayer 2's FlacExtractor (an AAR on Google's own repository); the project only
// creates it.
package com.google.android.exoplayer2.extractor.flac;

import com.google.android.exoplayer2.extractor.Extractor;

public final class FlacExtractor implements Extractor {
}

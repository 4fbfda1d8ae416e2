// Stand-in for ExoPlayer 2's WavExtractor (an AAR on Google's own repository); the project only
// creates it.
package com.google.android.exoplayer2.extractor.wav;

import com.google.android.exoplayer2.extractor.Extractor;

public final class WavExtractor implements Extractor {
}

// Stand-in for ExoPlayer 2's Mp3Extractor (an AAR on Google's own repository); the project only
// creates it.
package com.google.android.exoplayer2.extractor.mp3;

import com.google.android.exoplayer2.extractor.Extractor;

public final class Mp3Extractor implements Extractor {
}

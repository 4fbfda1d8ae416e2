// Stand-in for ExoPlayer 2's OggExtractor (an AAR on Google's own repository); the project only
// creates it.
package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.extractor.Extractor;

public final class OggExtractor implements Extractor {
}

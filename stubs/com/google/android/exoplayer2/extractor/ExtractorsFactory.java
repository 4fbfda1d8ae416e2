// Stand-in for ExoPlayer 2's ExtractorsFactory (an AAR on Google's own repository): makes the
// extractors to try on a stream; by default the URI and response headers don't change the choice.
package com.google.android.exoplayer2.extractor;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public interface ExtractorsFactory {
    Extractor[] createExtractors();

    default Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        return createExtractors();
    }
}

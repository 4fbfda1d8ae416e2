/*
 * Supplies ExoPlayer with a FLAC-only extractor set, so media read through this factory is parsed
 * by FlacExtractor alone.
 */
package app.media;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;

import java.util.List;
import java.util.Map;

public final class FlacExtractorsFactory implements ExtractorsFactory {

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    // The interface default ignores the URI and headers and calls the no-argument overload.
    return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
  }

  @Override
  public final Extractor[] createExtractors() {
    // Builds a fresh array and extractor on each call, so separate loads never share extractor
    // state.
    return new Extractor[] {new FlacExtractor()};
  }
}

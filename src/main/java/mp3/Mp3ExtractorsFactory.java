/*
 * ExoPlayer extractor factory limited to MP3: each call returns a new array holding one fresh
 * Mp3Extractor, so only the MP3 format is tried on a stream.
 */
package mp3;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;

import java.util.List;
import java.util.Map;

public final class Mp3ExtractorsFactory implements ExtractorsFactory {

  @Override
  public Extractor[] createExtractors() {
    return new Extractor[] {new Mp3Extractor()};
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    // The interface default ignores the URI and headers and calls createExtractors(), so the same
    // single extractor is used.
    return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
  }
}

package ogg;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.e_2;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;

import java.util.List;
import java.util.Map;

/**
 * Supplies extractors through ExtractorsFactory. The URI-and-headers overload hands this factory
 * itself on with the request details.
 */
public final class OggExtractorsFactory implements ExtractorsFactory {

  @Override
  public Extractor[] createExtractors() {
    return OggExtractor.a();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    return e_2.a(this, uri, responseHeaders);
  }
}

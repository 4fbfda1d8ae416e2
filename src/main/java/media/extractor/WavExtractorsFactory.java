/*
 * ExoPlayer extractor factory limited to WAV: each call yields a one-element array holding a new
 * WavExtractor. The Uri-and-headers overload defers to the interface default.
 */
package media.extractor;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;

import java.util.Map;

public final class WavExtractorsFactory implements ExtractorsFactory {
    @Override
    public final Extractor[] createExtractors() {
        // A new instance per call, because an ExoPlayer extractor holds parsing state for a single
        // stream.
        return new Extractor[] {new WavExtractor()};
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactory.super.createExtractors(uri, map);
    }
}

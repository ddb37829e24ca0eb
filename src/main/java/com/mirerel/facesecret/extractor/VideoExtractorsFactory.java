package com.mirerel.facesecret.extractor;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

/**
 * Extractors for the bundled subscription videos; ExoPlayer's default set does the parsing.
 */
public class VideoExtractorsFactory implements ExtractorsFactory {

    private final ExtractorsFactory delegate = new DefaultExtractorsFactory();

    @Override
    public Extractor[] createExtractors() {
        return delegate.createExtractors();
    }
}

/*
 * Decodes a photo file, compresses it and encodes it as base64 on an IO thread, then hands the
 * text back on the main thread through a callback. Each call builds its own pipeline, and the
 * returned Disposable is the only handle for dropping the result, for example when the screen
 * closes.
 */
package com.torvavel.horoscope.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.torvavel.horoscope.image.model.ImageFileUtil;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Prepares a photo for upload off the main thread: decode, compress to at most 100 KB, base64.
 */
public class ImageCompressor {

    /**
     * Size limit in kilobytes given to ImageFileUtil.compress for every photo.
     */
    private static final int MAX_KB = 100;

    public interface CompressCallback {
        /**
         * On the main thread, with the base64 text of the compressed photo.
         */
        void onSuccess(String compressedPath);

        void onError(Throwable throwable);
    }

    /**
     * Dispose the result to drop the callback.
     */
    public static Disposable compressImage(Context context, final String imagePath, final CompressCallback callback) {
        // fromCallable defers the work until subscribe, and an exception thrown inside is sent to
        // the error consumer instead of crashing the thread.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Bitmap bitmap = ImageFileUtil.loadBitmap(imagePath);
                if (bitmap == null) {
                    // A file that cannot be decoded becomes an IOException, so onError receives it
                    // and compress never gets a null bitmap.
                    throw new IOException("cannot decode " + imagePath);
                }
                Bitmap compressed = ImageFileUtil.compress(bitmap, MAX_KB);
                return ImageFileUtil.toBase64(compressed);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String base64) {
                        callback.onSuccess(base64);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Failures from decoding, compression or encoding all arrive here, on the
                        // main thread.
                        callback.onError(throwable);
                    }
                });
    }
}

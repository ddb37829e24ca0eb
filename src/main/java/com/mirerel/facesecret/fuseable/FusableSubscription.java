/*
 * Combines FuseableQueue with RxJava Disposable and declares nothing of its own.
 */
package com.mirerel.facesecret.fuseable;

import io.reactivex.disposables.Disposable;

public interface FusableSubscription<T> extends FuseableQueue<T>, Disposable {
}

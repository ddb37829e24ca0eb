/*
 * Extends an RxJava FlowableSubscriber with tryOnNext, which returns a boolean.
 */
package com.mirerel.facesecret.fuseable;

import io.reactivex.FlowableSubscriber;

public interface ConditionalObserver<T> extends FlowableSubscriber<T> {
    boolean tryOnNext(T value);
}

/*
 * Combines a Reactive Streams Subscription with FuseableQueue, declaring nothing further.
 */
package com.mirerel.facesecret.fuseable;

import org.reactivestreams.Subscription;

public interface FuseableSubscriber<T> extends Subscription, FuseableQueue<T> {
}

package com.mirerel.facesecret.fuseable;

import com.mirerel.facesecret.reactive.Subscription;

public interface FuseableSubscriber<T> extends Subscription, FuseableQueue<T> {
}

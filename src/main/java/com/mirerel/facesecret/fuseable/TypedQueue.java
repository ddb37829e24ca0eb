/*
 * Narrows SimpleQueue so that poll declares no checked exception to callers.
 */
package com.mirerel.facesecret.fuseable;

public interface TypedQueue<T> extends SimpleQueue<T> {
    @Override
    T poll();
}

/*
 * A minimal queue contract whose poll may throw a checked Exception, unlike TypedQueue's.
 */
package com.mirerel.facesecret.fuseable;

public interface SimpleQueue<T> {
    boolean offer(T value);

    T poll() throws Exception;

    boolean isEmpty();

    void clear();
}

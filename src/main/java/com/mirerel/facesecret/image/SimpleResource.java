/*
 * Wraps one non-null value as a Glide Resource. Null is rejected at construction, and recycle
 * releases nothing.
 */
package com.mirerel.facesecret.image;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class SimpleResource<T> implements Resource<T> {
    protected final T value;

    public SimpleResource(T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public Class<T> getResourceClass() {
        return (Class<T>) this.value.getClass();
    }

    @Override
    public final T get() {
        return this.value;
    }

    @Override
    public final int getSize() {
        // Reports a fixed size of 1, whatever the value holds.
        return 1;
    }

    @Override
    public void recycle() {
    }
}

/*
 * Adds requestFusion, which takes an int mode and returns an int, to SimpleQueue.
 */
package com.mirerel.facesecret.fuseable;

public interface FuseableQueue<T> extends SimpleQueue<T> {
    int requestFusion(int mode);
}

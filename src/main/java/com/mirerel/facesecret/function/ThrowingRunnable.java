/*
 * Runnable-like task whose call takes nothing, returns nothing and may throw.
 */
package com.mirerel.facesecret.function;

@FunctionalInterface
public interface ThrowingRunnable {

    void call() throws Exception;

}

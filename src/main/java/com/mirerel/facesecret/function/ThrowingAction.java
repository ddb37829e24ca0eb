/*
 * Callback with no arguments or result whose run may throw any exception.
 */
package com.mirerel.facesecret.function;

@FunctionalInterface
public interface ThrowingAction {

    void run() throws Exception;
}

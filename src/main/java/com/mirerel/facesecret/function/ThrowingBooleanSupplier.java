/*
 * Supplies a boolean from getAsBoolean, which may throw any exception.
 */
package com.mirerel.facesecret.function;

@FunctionalInterface
public interface ThrowingBooleanSupplier {

    boolean getAsBoolean() throws Exception;

}

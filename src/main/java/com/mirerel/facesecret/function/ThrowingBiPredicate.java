/*
 * Two-argument boolean test that may throw any exception.
 */
package com.mirerel.facesecret.function;

@FunctionalInterface
public interface ThrowingBiPredicate<T1, T2> {

    boolean test(T1 t1, T2 t2) throws Exception;

}

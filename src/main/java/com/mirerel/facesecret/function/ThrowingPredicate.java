/*
 * One-argument boolean test whose test method may throw any exception.
 */
package com.mirerel.facesecret.function;

@FunctionalInterface
public interface ThrowingPredicate<T> {

    boolean test(T t) throws Exception;

}

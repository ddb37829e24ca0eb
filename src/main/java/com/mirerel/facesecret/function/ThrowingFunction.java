/*
 * Extends the RxJava Function so throwing lambdas from T to R fit RxJava operators.
 */
package com.mirerel.facesecret.function;

@FunctionalInterface
public interface ThrowingFunction<T, R> extends io.reactivex.functions.Function<T, R> {

    R apply(T t) throws Exception;

}

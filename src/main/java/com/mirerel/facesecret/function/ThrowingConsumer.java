/*
 * Extends the RxJava Consumer so lambdas whose accept throws can be passed to RxJava.
 */
package com.mirerel.facesecret.function;

@FunctionalInterface
public interface ThrowingConsumer<T> extends io.reactivex.functions.Consumer<T> {

    void accept(T t) throws Exception;

}

package com.mirerel.facesecret.function;

@FunctionalInterface
public interface ThrowingConsumer<T> {

    void accept(T t) throws Exception;

}

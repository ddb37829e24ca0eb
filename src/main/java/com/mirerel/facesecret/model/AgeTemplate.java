package com.mirerel.facesecret.model;

/**
 * Ageing template for one target age level (50, 70 or 90), handed to the ageing renderer.
 */
public class AgeTemplate {
    private final int age;

    public AgeTemplate(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }
}

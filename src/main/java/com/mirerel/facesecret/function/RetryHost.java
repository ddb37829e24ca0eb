/*
 * Empty interface with no methods; implementing it adds nothing to a class.
 */
package com.mirerel.facesecret.function;

public interface RetryHost {
}

/*
 * Adds no members to the raw, untyped java.util.concurrent.Callable it extends.
 */
package com.mirerel.facesecret.fuseable;

import java.util.concurrent.Callable;

public interface CallableSource extends Callable {
}

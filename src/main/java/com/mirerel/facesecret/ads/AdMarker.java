/*
 * Empty interface that declares no methods, so implementing it adds no behaviour.
 */
package com.mirerel.facesecret.ads;

public interface AdMarker {
}

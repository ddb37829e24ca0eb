/*
 * Empty marker interface carrying the KeepForSdk annotation; it declares no members.
 */
package com.mirerel.facesecret.keep;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface KeepMarker {
}

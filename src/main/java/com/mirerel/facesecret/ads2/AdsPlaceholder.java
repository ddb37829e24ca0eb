/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.mirerel.facesecret.ads2;

class AdsPlaceholder {
}

/*
 * Declares one method that returns a View; each implementer decides how that View is built.
 */
package com.mirerel.facesecret.ads;

import android.view.View;

public interface AdViewProvider {
    View getAdView();
}

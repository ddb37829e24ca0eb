/*
 * Base class for dialog fragments that adds the fragment through commitAllowingStateLoss. show()
 * then does not throw IllegalStateException when called after the host's state has been saved.
 */
package com.torvavel.horoscope.ui.main.face;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class DialogFragmentBase extends DialogFragment {
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}

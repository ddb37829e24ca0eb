/*
 * Hides the soft keyboard for an EditText. It posts a task to ThreadPool, and that task asks the
 * InputMethodManager to close input for the field's window token.
 */
package com.torvavel.horoscope.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ox.component.utils.thread.ThreadPool;

import java.lang.ref.WeakReference;

public class KeyboardUtils {

    // 隐藏键盘
    public static void hideKeyboard(Context context, EditText editText) {
        // With a null field or context nothing is posted.
        if (editText != null && context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (editText != null) {
                ThreadPool.post(new HideKeyboardTask(inputMethodManager, editText));
            }
        }
    }

    /**
     * Holds the EditText only weakly, so a pending task does not keep the view alive. If the view
     * has been collected before run, the task does nothing.
     */
    static class HideKeyboardTask implements Runnable {

        private WeakReference<EditText> editText;
        private InputMethodManager inputMethodManager;

        public HideKeyboardTask(InputMethodManager inputMethodManager, EditText editText) {
            this.inputMethodManager = inputMethodManager;
            this.editText = new WeakReference<>(editText);
        }

        @Override
        public void run() {
            if (editText.get() != null) {
                // Flag 0 requests no special hide options.
                inputMethodManager.hideSoftInputFromWindow(editText.get().getWindowToken(), 0);
            }
        }
    }
}

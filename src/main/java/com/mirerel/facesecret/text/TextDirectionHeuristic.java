/*
 * Decides whether a range of text is treated as right-to-left.
 */
package com.mirerel.facesecret.text;

public interface TextDirectionHeuristic {
    boolean matches(CharSequence text, int start, int length);
}

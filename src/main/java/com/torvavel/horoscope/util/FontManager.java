/*
 * Creates the app's typefaces once, when the class loads, from system font families and style
 * flags, and sets them on text views through one shared loop. Every single-view and varargs helper
 * hands its face to apply, which skips null views, so callers can pass views that a layout may not
 * contain.
 */
package com.torvavel.horoscope.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's typefaces (Avenir-like sans-serif and Merriweather-like serif faces of the system
 * font families) and helpers that set them on TextViews.
 */
public class FontManager {

    /**
     * The black weight is chosen by family name, with no style flag.
     */
    public static final Typeface avenirBlack = Typeface.create("sans-serif-black", Typeface.NORMAL);
    /**
     * The plain sans-serif family with the BOLD flag; the system picks the bold weight.
     */
    public static final Typeface avenirHeavy = Typeface.create("sans-serif", Typeface.BOLD);
    public static final Typeface avenirMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    /**
     * The heavy face with the bold style flag, for text that is set without a style of its own.
     */
    public static final Typeface avenirHeavyStyle = Typeface.create(avenirHeavy, Typeface.BOLD);
    public static final Typeface merriweatherBold = Typeface.create(Typeface.SERIF, Typeface.BOLD);
    public static final Typeface merriweatherRegular = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
    /**
     * Asks for the serif family by name instead of through Typeface.SERIF, at the same normal
     * style as merriweatherRegular.
     */
    public static final Typeface merriweatherLight = Typeface.create("serif", Typeface.NORMAL);
    public static final Typeface merriweatherLightItalic = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
    public static final Typeface merriweatherBlackItalic = Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);

    /**
     * Null entries are skipped so one missing view does not stop the rest; a later call on the
     * same view replaces the face set here.
     */
    private static void apply(Typeface typeface, TextView... views) {
        for (TextView view : views) {
            if (view != null) {
                view.setTypeface(typeface);
            }
        }
    }

    public static void applyAvenirBlack(TextView view) {
        apply(avenirBlack, view);
    }

    /**
     * Varargs form: each non-null view passed gets the black face, in argument order.
     */
    public static void applyAvenirBlackAll(TextView... views) {
        apply(avenirBlack, views);
    }

    public static void applyAvenirHeavy(TextView view) {
        apply(avenirHeavy, view);
    }

    public static void applyAvenirHeavyAll(TextView... views) {
        apply(avenirHeavy, views);
    }

    public static void applyAvenirMedium(TextView view) {
        apply(avenirMedium, view);
    }

    /**
     * Delegates to applyAvenirMedium, so both names set the same face.
     */
    public static void applyMediumAvenir(TextView view) {
        applyAvenirMedium(view);
    }

    public static void applyAvenirMediumAll(TextView... views) {
        apply(avenirMedium, views);
    }

    public static void applyMerriweatherBold(TextView view) {
        apply(merriweatherBold, view);
    }

    public static void applyMerriweatherRegular(TextView view) {
        apply(merriweatherRegular, view);
    }

    public static void applyMerriweatherLight(TextView view) {
        apply(merriweatherLight, view);
    }

    public static void applyMerriweatherLightItalic(TextView view) {
        apply(merriweatherLightItalic, view);
    }
}

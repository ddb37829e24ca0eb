/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.torvavel.horoscope.ui.gallery;

public class GalleryPlaceholder {
}

/*
 * Supplies two typefaces: one for general text, one for numbers.
 */
package game;

import android.graphics.Typeface;

public interface TypefaceProvider {
   Typeface getTypeface();

   Typeface getNumberTypeface();
}

/*
 * Sets the typeface and letter spacing on the paint both for measuring and for drawing, so the
 * measured width matches what is drawn.
 */
package de.dorderia.nwzkompakt.presentation.lib.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws a span in the given typeface (e.g. a font resource) and letter spacing (in em). A null
 * typeface keeps the text's own typeface.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;
    private final float letterSpacing;

    public CustomTypefaceSpan(String family, Typeface typeface, float letterSpacing) {
        // Neither override calls the super methods, so this family name plays no part in measuring
        // or drawing.
        super(family);
        this.typeface = typeface;
        this.letterSpacing = letterSpacing;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        apply(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        apply(textPaint);
    }

    private void apply(Paint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        // Always applied, so a value of 0 removes any spacing the paint already had.
        paint.setLetterSpacing(letterSpacing);
    }
}

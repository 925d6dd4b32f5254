/*
 * Overrides both the draw hook and the measure hook of TypefaceSpan, so text is measured and drawn
 * with the same Typeface object. The family name passed to the superclass is therefore never
 * applied.
 */
package se.brabero.mind_ii.library.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that draws its range with a typeface loaded from the assets, for example the bold upper
 * and the normal lower line of a two-line cell.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
	private final Typeface typeface;

	public CustomTypefaceSpan(String family, Typeface typeface) {
		super(family);
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		applyTypeface(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint);
	}

	private void applyTypeface(Paint paint) {
		paint.setTypeface(typeface);
	}
}

// Small stand-in for the kankan Android wheel widget, written for this project from its callers.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The numbers minValue..maxValue as wheel items. Item i shows minValue + i, formatted with the
 * optional format string, in the TextView itemTextResource of an inflated itemResource layout.
 */
public class NumericWheelAdapter {
	private final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;
	private int itemResource;
	private int itemTextResource;
	private Typeface typeface;
	private int textStyle = Typeface.NORMAL;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public void setTypeFace(Typeface typeface) {
		this.typeface = typeface;
	}

	public void setTextStyle(int textStyle) {
		this.textStyle = textStyle;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/** A new view for item index (0-based), laid out for parent. */
	public View getItem(int index, ViewGroup parent) {
		// Without a setItemResource call this inflates resource 0 and fails, where the kankan
		// adapter makes a plain TextView; any index is drawn, where kankan returns null outside
		// the range.
		View view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		TextView text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
		int value = minValue + index;
		text.setText(format != null ? String.format(format, value) : Integer.toString(value));
		text.setTypeface(typeface, textStyle);
		return view;
	}
}

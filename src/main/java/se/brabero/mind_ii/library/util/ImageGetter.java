/*
 * Resolves an image source named in HTML to a drawable by looking up the same-named field of
 * R.drawable through reflection, for use with Html. If the lookup fails, a toast is shown and null
 * is returned.
 */
package se.brabero.mind_ii.library.util;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Html;

import java.lang.reflect.Field;

import se.brabero.mind_ii.library.R;

public class ImageGetter implements Html.ImageGetter {
	
	protected Fragment fragment;
	
	public ImageGetter(android.support.v4.app.Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable d = null;
		// Every ".png" is removed, so "logo.png" becomes the field name "logo"; other extensions
		// are kept and the lookup fails.
		String fieldName = source.replace(".png", "");
		try {
			Field f = R.drawable.class.getDeclaredField(fieldName);	
			// The field is static, so the object argument is ignored.
			int id = f.getInt(R.drawable.class);
			d = fragment.getResources().getDrawable(id);
		} catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
			Util.showLongMsgToast("Could not retrieve view image: " + source, fragment.getActivity().getApplicationContext());
		}
		if (d != null) {
			// Html draws an image at its bounds, so the drawable gets its intrinsic size here.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}
		return d;
	}
	
}

/*
 * Looks up child views of a Dialog by resource id. Text, edit-text, image and linear-layout
 * lookups are cached per id, one sparse array per widget type, so repeated requests skip
 * findViewById. The cache fills lazily on the first request and nothing here removes entries, so
 * cached views stay tied to the dialog's current content view. Plain View lookups and the nested
 * helpers search on every call, but the layout-based helpers reuse the cached parent layout.
 */
package se.brabero.mind_ii.library.reminder;

import android.app.Dialog;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

public class DialogViewModel {

	/**
	 * Each cache is keyed by resource id, and the four caches are independent of each other.
	 */
	private SparseArray<TextView> textViews = new SparseArray<TextView>();
	private SparseArray<EditText> editTextViews = new SparseArray<EditText>();
	private SparseArray<ImageView> imageViews = new SparseArray<ImageView>();
	private SparseArray<LinearLayout> linearLayoutViews = new SparseArray<LinearLayout>();
	
	
	private Dialog dialog;
	
	public DialogViewModel(Dialog dialog) {
		this.dialog = dialog;
	}

	public TextView getTextView(int id ) {
		TextView textView = null;
		// indexOfKey is used instead of a null check on get, so a null from findViewById is cached
		// as well: an id missing from the dialog returns null on later calls without searching
		// again.
		if (textViews.indexOfKey(id) > -1) {
			textView = textViews.get(id);
		} else {
			// The cast throws ClassCastException if the id names a view that is not a TextView.
			textView = (TextView) dialog.findViewById(id);
			textViews.put(id, textView);
		}
		return textView;
	}
	
	public EditText getEditText(int id ) {
		EditText editText =  null;
		if (editTextViews.indexOfKey(id) > -1) {
			editText = editTextViews.get(id);
		} else {
			editText = (EditText) dialog.findViewById(id);
			editTextViews.put(id, editText);
		}
		return editText;
	}

	public ImageView getImageView(int id ) {
		ImageView imageView = null;
		if (imageViews.indexOfKey(id) > -1) {
			imageView = imageViews.get(id);
		} else {
			imageView = (ImageView) dialog.findViewById(id);
			imageViews.put(id, imageView);
		}
		return imageView;
	}
	
	/**
	 * Not cached, so getTextViewInView and getImageViewInView search the dialog on every call.
	 */
	public  View getView (int id) {
		return dialog.findViewById(id);
	}
	
	public TextView getTextViewInView(int viewId, int textViewId) {
		View view = getView(viewId);
		// Throws NullPointerException if viewId is not found in the dialog.
		return (TextView) view.findViewById(textViewId);
	}

	public ImageView getImageViewInView(int viewId, int imageViewId) {
		View view = getView(viewId);
		return (ImageView) view.findViewById(imageViewId);
	}
	
	public LinearLayout getLinearLayout(int id ) {
		LinearLayout linearLayout = null;
		if (linearLayoutViews.indexOfKey(id) > -1) {
			linearLayout = linearLayoutViews.get(id);
		} else {
			linearLayout = (LinearLayout) dialog.findViewById(id);
			linearLayoutViews.put(id, linearLayout);
		}
		return linearLayout;
	}
	
	/**
	 * textResId is a string resource id, not text, and a missing textViewId makes this throw
	 * NullPointerException.
	 */
	public void setText(int textViewId, int textResId) {
		TextView textView = getTextView(textViewId);
		textView.setText(textResId);
	}
	
	public TextView getTextViewInLinearLayout(int llId, int textViewId) {
		LinearLayout ll = getLinearLayout(llId);
		return (TextView) ll.findViewById(textViewId);
	}
	
	public WheelView getWheelViewInLinearLayout(int llId, int wheelViewId) {
		LinearLayout ll = getLinearLayout(llId);
		return (WheelView) ll.findViewById(wheelViewId);
	}
	
	public ImageView getImageViewInLinearLayout(int llId, int imageViewId) {
		LinearLayout ll = getLinearLayout(llId);
		return (ImageView) ll.findViewById(imageViewId);
	}
	
}

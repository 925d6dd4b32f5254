/*
 * Looks up child views under one root view by resource id and caches them per widget type, so
 * repeated access skips findViewById. Each typed getter checks its own SparseArray first, searches
 * the root only on a miss, and then stores the result. The nested getters resolve the container
 * through these caches but search inside it on every call, while getView, getProgressBar and the
 * InView getters always search the root directly. Every lookup casts to the requested type, so an
 * id that belongs to another widget class throws ClassCastException.
 */
package se.brabero.mind_ii.library.gui;

import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

public class ViewModel {
	/**
	 * Root that every lookup searches; set once in the constructor and never replaced.
	 */
	private View topView;
	/**
	 * Each cache maps a view id to the view found for it. Caches are kept per type, so the same id
	 * requested through two different getters is searched twice.
	 */
	private SparseArray<TextView> textViews;
	private SparseArray<EditText> editTextViews;
	private SparseArray<ImageView> imageViews;
	private SparseArray<LinearLayout> linearLayoutViews;
	private SparseArray<RelativeLayout> relativeLayoutViews;
	private SparseArray<ScrollView> scrollViews;
	private SparseArray<FrameLayout> frameViews;

	public ViewModel(View top) {
		this.textViews = new SparseArray<TextView>();
		this.editTextViews = new SparseArray<EditText>();
		this.imageViews = new SparseArray<ImageView>();
		this.linearLayoutViews = new SparseArray<LinearLayout>();
		this.relativeLayoutViews = new SparseArray<RelativeLayout>();
		this.scrollViews = new SparseArray<ScrollView>();
		this.frameViews = new SparseArray<FrameLayout>();
		this.topView = top;
	}

	public View getView(int viewId) {
		return this.topView.findViewById(viewId);
	}

	public TextView getTextView(int id) {
		// indexOfKey returns a negative value for an id that was never stored, so a stored null
		// still counts as a hit.
		if (this.textViews.indexOfKey(id) > -1) {
			return this.textViews.get(id);
		} else {
			// First request for this id: search the whole tree under topView and keep the result,
			// even a null one, for every later call.
			TextView tv = (TextView) this.topView.findViewById(id);
			this.textViews.put(id, tv);
			return tv;
		}
	}

	public EditText getEditText(int id) {
		if (this.editTextViews.indexOfKey(id) > -1) {
			return this.editTextViews.get(id);
		} else {
			EditText tv = (EditText) this.topView.findViewById(id);
			this.editTextViews.put(id, tv);
			return tv;
		}
	}

	public ImageView getImageView(int id) {
		if (this.imageViews.indexOfKey(id) > -1) {
			return this.imageViews.get(id);
		} else {
			ImageView iv = (ImageView) this.topView.findViewById(id);
			this.imageViews.put(id, iv);
			return iv;
		}
	}

	public LinearLayout getLinearLayout(int id) {
		if (this.linearLayoutViews.indexOfKey(id) > -1) {
			return this.linearLayoutViews.get(id);
		} else {
			LinearLayout ll = (LinearLayout) this.topView.findViewById(id);
			this.linearLayoutViews.put(id, ll);
			return ll;
		}
	}

	public RelativeLayout getRelativeLayout(int id) {
		if (this.relativeLayoutViews.indexOfKey(id) > -1) {
			return this.relativeLayoutViews.get(id);
		} else {
			RelativeLayout rl = (RelativeLayout) this.topView.findViewById(id);
			this.relativeLayoutViews.put(id, rl);
			return rl;
		}
	}

	/**
	 * The container comes from the RelativeLayout cache, but the inner TextView is searched again
	 * on each call and is not cached.
	 */
	public TextView getTextViewInRelativeLayout(int relId, int textViewId) {
		RelativeLayout rl = this.getRelativeLayout(relId);
		return (TextView) rl.findViewById(textViewId);
	}

	public ImageView getImageViewInRelativeLayout(int relId, int imageViewId) {
		RelativeLayout rl = this.getRelativeLayout(relId);
		return (ImageView) rl.findViewById(imageViewId);
	}

	/**
	 * textResId is a string resource id that TextView resolves itself; the String overload below
	 * sets literal text instead.
	 */
	public void setText(int textViewId, int textResId) {
		TextView tv = this.getTextView(textViewId);
		tv.setText(textResId);
	}

	public void setText(int textViewId, String text) {
		TextView tv = this.getTextView(textViewId);
		tv.setText(text);
	}

	public TextView getTextViewInLinearLayout(int llId, int textViewId) {
		LinearLayout ll = this.getLinearLayout(llId);
		return (TextView) ll.findViewById(textViewId);
	}

	public TextView getTextViewInView(int viewId, int textViewId) {
		// Uncached: the outer view is searched from the root each time, unlike the layout-based
		// variants.
		View v = this.topView.findViewById(viewId);
		return (TextView) v.findViewById(textViewId);
	}

	public ImageView getImageViewInView(int viewId, int imageId) {
		View v = this.topView.findViewById(viewId);
		return (ImageView) v.findViewById(imageId);
	}

	public TextView getTextViewInFrameLayout(int flId, int textViewId) {
		FrameLayout fl = this.getFrameLayout(flId);
		return (TextView) fl.findViewById(textViewId);
	}

	public WheelView getWheelViewInLinearLayout(int llId, int wheelViewId) {
		LinearLayout ll = this.getLinearLayout(llId);
		return (WheelView) ll.findViewById(wheelViewId);
	}

	public WheelView getWheelViewInView(int viewId, int wheelViewId) {
		View v = this.getView(viewId);
		return (WheelView) v.findViewById(wheelViewId);
	}

	public ImageView getImageViewInLinearLayout(int llId, int imageViewId) {
		LinearLayout ll = this.getLinearLayout(llId);
		return (ImageView) ll.findViewById(imageViewId);
	}

	public ScrollView getScrollView(int id) {
		if (this.scrollViews.indexOfKey(id) > -1) {
			return this.scrollViews.get(id);
		} else {
			ScrollView sv = (ScrollView) this.topView.findViewById(id);
			this.scrollViews.put(id, sv);
			return sv;
		}
	}

	public FrameLayout getFrameLayout(int id) {
		if (this.frameViews.indexOfKey(id) > -1) {
			return this.frameViews.get(id);
		} else {
			FrameLayout fl = (FrameLayout) this.topView.findViewById(id);
			this.frameViews.put(id, fl);
			return fl;
		}
	}
	
	/**
	 * Not cached, unlike the other typed getters; each call searches the root.
	 */
	public ProgressBar getProgressBar(int id) {
		return (ProgressBar) this.topView.findViewById(id);
	}
}

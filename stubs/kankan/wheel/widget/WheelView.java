// Small stand-in for the kankan Android wheel widget, written for this project from its callers.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.NumericWheelAdapter;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical number picker: shows the visible number of adapter items around the current one,
 * moves the current item on a vertical drag or on setCurrentItem, wraps when cyclic and clamps
 * to the adapter's range otherwise.
 */
public class WheelView extends LinearLayout {
	private NumericWheelAdapter adapter;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private int visibleItems = 5;
	private int currentItem;
	private boolean cyclic;

	// Drag or animation state: the rows are shifted by offset pixels while the wheel moves.
	private boolean scrolling;
	private float offset;
	private float lastY;
	private ValueAnimator animator;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setViewAdapter(NumericWheelAdapter viewAdapter) {
		adapter = viewAdapter;
		currentItem = fix(currentItem);
		rebuild();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		rebuild();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Jumps to index without telling the listeners, or, when animated, slides there between
	 * onScrollingStarted and onScrollingFinished. getCurrentItem returns the new item at once.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// An index past a non-cyclic end is clamped to the nearest item here; the kankan wheel
		// leaves the current item unchanged for such an index.
		index = fix(index);
		if (index == currentItem) {
			return;
		}
		int step = index - currentItem;
		currentItem = index;
		rebuild();
		if (animated) {
			stopAnimation();
			startScrolling();
			offset = Math.signum(step) * itemHeight();
			applyOffset();
			settle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopAnimation();
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			startScrolling();
			offset += event.getY() - lastY;
			lastY = event.getY();
			drag();
			return true;
		// Lifting the finger only settles on the row the drag reached; there is no fling, unlike
		// the kankan wheel, which keeps turning after a flick.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				settle();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Turns each half row of offset into a step of the current item; a finger moving down shows earlier items. */
	private void drag() {
		int h = itemHeight();
		if (h > 0) {
			while (offset > h / 2f && (cyclic || currentItem > 0)) {
				currentItem = fix(currentItem - 1);
				offset -= h;
				rebuild();
			}
			while (offset < -h / 2f && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
				currentItem = fix(currentItem + 1);
				offset += h;
				rebuild();
			}
			offset = Math.max(-h / 2f, Math.min(h / 2f, offset));
		}
		applyOffset();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** Slides the rows back into place, then tells the listeners the wheel has stopped. */
	private void settle() {
		animator = ValueAnimator.ofFloat(offset, 0f);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				applyOffset();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (animator != animation) {
					return;
				}
				animator = null;
				scrolling = false;
				offset = 0f;
				applyOffset();
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingFinished(WheelView.this);
				}
			}
		});
		animator.start();
	}

	/** Ends a running slide where it is; a following settle() finishes the move. */
	private void stopAnimation() {
		if (animator != null) {
			ValueAnimator running = animator;
			animator = null;
			running.cancel();
		}
	}

	private int fix(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count <= 0) {
			return 0;
		}
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	private int itemHeight() {
		if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
			return getChildAt(0).getHeight();
		}
		return visibleItems > 0 ? getHeight() / visibleItems : 0;
	}

	/** Replaces the rows with the visible items centred on the current one; rows past a non-cyclic end stay blank. */
	private void rebuild() {
		removeAllViews();
		if (adapter == null || adapter.getItemsCount() <= 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			boolean inRange = cyclic || (i >= 0 && i < count);
			View item = adapter.getItem(inRange ? fix(i) : currentItem, this);
			item.setVisibility(inRange ? VISIBLE : INVISIBLE);
			item.setSelected(i == currentItem);
			addView(item);
		}
		applyOffset();
	}

	private void applyOffset() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationY(offset);
		}
	}
}

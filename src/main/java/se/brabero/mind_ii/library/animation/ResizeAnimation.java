/*
 * Animates a view's layout width from a starting pixel width to a target given in dp, recomputing
 * the width on each animation frame.
 */
package se.brabero.mind_ii.library.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import se.brabero.mind_ii.library.util.Util;

public class ResizeAnimation extends Animation {

    private final View view;
    private final int startWidth;
    private final int offsetWidth;

    public ResizeAnimation(Context context, View view, int startWidth, float endWidthInDp, long duration) {
        this.view = view;
        this.startWidth = startWidth;
        int endWidth = Util.getPixels(context, endWidthInDp);
        // The offset can be negative, in which case the view shrinks instead of growing.
        this.offsetWidth = endWidth - startWidth;
        setDuration(duration);
        view.setAnimation(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With startWidth 100 and offsetWidth 200, interpolatedTime 0.5 gives 100 + 100 = 200; the
        // int cast truncates, and requestLayout makes the new width take effect.
        int newWidth = (int) (offsetWidth * interpolatedTime);
        view.getLayoutParams().width = startWidth + newWidth;
        view.requestLayout();
    }
}

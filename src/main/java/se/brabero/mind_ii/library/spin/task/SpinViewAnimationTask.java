/*
 * Drives a SpinView's progress from 0 to 1 over a fixed 6600 ms, using a ValueAnimator whose
 * evaluator pushes each fraction into the view, redraws it and reports completion when the
 * fraction reaches 1.
 */
package se.brabero.mind_ii.library.spin.task;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import se.brabero.mind_ii.library.spin.SpinView;

public class SpinViewAnimationTask extends AbstractAnimationTask {

    public SpinViewAnimationTask(SpinView spinView, long initialDelay) {
        // The -1 duration is not used; startAnimation sets 6600 ms itself.
        super(-1, initialDelay, spinView);
    }

    @Override
    public void startAnimation() {
        ValueAnimator animatorOne = ValueAnimator.ofObject(new FloatEvaluator() {
                    @Override
                    public Float evaluate(float fraction, Number startValue, Number endValue) {
                        ((SpinView)views[0]).setProgress(fraction);
                        views[0].postInvalidate();
                        if (fraction >= 1f) {
                            animationFinished();
                        }
                        return super.evaluate(fraction, startValue, endValue);
                    }
                }, 0, 1);

        animatorOne.setDuration(6600);
        // With the linear interpolator the fraction equals elapsed time over 6600 ms, so 3300 ms
        // in gives progress 0.5.
        animatorOne.setInterpolator(new LinearInterpolator());
        animatorOne.start();
    }
}

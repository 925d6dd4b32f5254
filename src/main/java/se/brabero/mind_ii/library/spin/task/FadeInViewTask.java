/*
 * Fades a single view in after a delay and reports the end of the fade through the base class's
 * end callback.
 */
package se.brabero.mind_ii.library.spin.task;

import android.view.View;
import android.view.animation.Animation;

import se.brabero.mind_ii.library.animation.AnimationAdapter;
import se.brabero.mind_ii.library.animation.AnimationDelegate;

public class FadeInViewTask extends AbstractAnimationTask {

    private View view;

    public FadeInViewTask(View view, long fadeInDuration, long initialDelay) {
        super(fadeInDuration, initialDelay, view);

        this.view = view;
    }

    @Override
    public void start() {
        // Hidden here so the view stays invisible during initialDelay instead of showing before
        // its fade begins.
        view.setVisibility(View.INVISIBLE);
        super.start();
    }

    @Override
    public void startAnimation() {
        // The listener turns the end of the fade into animationFinished, so a chained next task
        // waits for the fade to complete.
        AnimationDelegate.fadeIn(view, animationDuration, new AnimationEndNotifier());
        view.setVisibility(View.VISIBLE);
    }

    private class AnimationEndNotifier extends AnimationAdapter {

        @Override
        public void onAnimationEnd(Animation animation) {
            animationFinished();
        }
    }
}

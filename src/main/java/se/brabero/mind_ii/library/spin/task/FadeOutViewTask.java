/*
 * Fades all given views out at once, then hides them and reports completion from one timed
 * runnable rather than from an animation listener.
 */
package se.brabero.mind_ii.library.spin.task;

import android.view.View;

import se.brabero.mind_ii.library.animation.AnimationDelegate;

public class FadeOutViewTask extends AbstractAnimationTask {

    public FadeOutViewTask(long fadeOutDuration, long initialDelay, View... views) {
        super(fadeOutDuration, initialDelay, views);
    }

    @Override
    public void startAnimation() {
        for(View view : views) {
            AnimationDelegate.fadeOut(view, animationDuration);
        }

        //Hide the views 50 ms before the fade-out animation ends
        handler.postDelayed(new AlphaOutAllTask(), animationDuration - 50);
    }

    private class AlphaOutAllTask implements Runnable{

        @Override
        public void run() {
            // Every view is made INVISIBLE before completion is reported, so a following task
            // starts with them already hidden.
            for(View view : views) {
                view.setVisibility(View.INVISIBLE);
            }
            animationFinished();
        }
    }
}

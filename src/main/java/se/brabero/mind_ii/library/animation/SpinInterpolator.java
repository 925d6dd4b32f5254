/*
 * Maps animation progress to a value that rises linearly during the first fadeTime units of
 * animationInterval and then holds at 1.
 */
package se.brabero.mind_ii.library.animation;

import android.view.animation.Interpolator;

/**
 * A interpolator to emulate a spinning wheel.
 */
public class SpinInterpolator implements Interpolator {

    private int animationInterval;
    private int fadeTime;

    public SpinInterpolator(int animationInterval, int fadeTime) {
        this.animationInterval = animationInterval;
        this.fadeTime = fadeTime;
    }

    public float getInterpolation(float input) {
        float timePassed = input * animationInterval;

        // With interval 1000 and fadeTime 250, input 0.1 gives 100 / 250 = 0.4, and any input from
        // 0.25 gives 1; a fadeTime of 0 with non-negative input returns 1 here and never divides.
        if (timePassed >= fadeTime) {
            return 1;
        } else {
            return timePassed / fadeTime;
        }
    }
}

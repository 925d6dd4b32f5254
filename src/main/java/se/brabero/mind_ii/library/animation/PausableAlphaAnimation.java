/*
 * Shifts the time the animation framework passes in, so the base AlphaAnimation sees a clock that
 * stopped while paused. All state is guarded by the instance lock, because the frame callback and
 * pause() or resume() can come from different threads.
 */
package se.brabero.mind_ii.library.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * An alpha animation that pause() freezes at its current alpha and resume() continues from the
 * same point. The time spent paused is taken off the animation's clock. pause() and resume() may
 * be called off the UI thread.
 */
public class PausableAlphaAnimation extends AlphaAnimation {

    private boolean paused;
    private long pauseTime;
    private long pausedTime;

    public PausableAlphaAnimation(float fromAlpha, float toAlpha) {
        super(fromAlpha, toAlpha);
    }

    public synchronized void pause() {
        // A repeated call is ignored, so a second pause does not move the pause moment forward.
        if (!paused) {
            paused = true;
            pauseTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    public synchronized void resume() {
        if (paused) {
            paused = false;
            pausedTime += AnimationUtils.currentAnimationTimeMillis() - pauseTime;
        }
    }

    @Override
    public synchronized boolean getTransformation(long currentTime, Transformation outTransformation) {
        // While paused, the clock is pinned at the pause moment. Example: paused at 1000 ms and
        // resumed at 1500 ms, pausedTime is 500, so at 1700 ms the base class sees 1200 ms.
        long animationTime = (paused ? pauseTime : currentTime) - pausedTime;
        return super.getTransformation(animationTime, outTransformation);
    }

    @Override
    public synchronized void reset() {
        // Clears the pause state as well, so a restarted animation does not inherit an old offset.
        super.reset();
        paused = false;
        pausedTime = 0;
    }
}

/*
 * Plays a frame sequence in one ImageView by swapping its image resource through
 * AppConstants.spinImgIds, scheduling each next frame through the view's drawable scheduling with
 * a per-frame delay from frameDurations. Completion is reported once, after the last image has
 * been shown.
 */
package se.brabero.mind_ii.library.spin.task;

import android.os.SystemClock;
import android.widget.ImageView;

import se.brabero.mind_ii.library.AppConstants;

public class SpinAnimationTask extends AbstractAnimationTask {

    /**
     * Delay in milliseconds for each frame by index; the table sums to 3301 ms (37 × 73 + 2 ×
     * 300), so the last two frames are held longer.
     */
    private static final int[] frameDurations = new int[]{73, 73, 73, 73, 73, 73, 73, 73, 73, 73,
            73, 73, 73, 73, 73, 73, 73, 73, 73, 73,
            73, 73, 73, 73, 73, 73, 73, 73, 73, 73,
            73, 73, 73, 73, 73, 73, 73, 300, 300};

    private static final int POINT_ANIMATION_DURATION = 73;

    /**
     * Starts at -1 so the first run moves to frame 0; it is never reset, so a task instance plays
     * its sequence only once.
     */
    private int currentFrameIndex = -1;

    public SpinAnimationTask(ImageView spinPointsView, long initialDelay) {
        // The duration -1 is not read by this task; timing comes from frameDurations.
        super(-1, initialDelay, spinPointsView);
    }

    private void prepareNextSpinPoint(long when) {
        // The drawable is fetched again on each call because every frame replaces the image; the
        // runnable is due at the uptime-based time given in when.
        views[0].scheduleDrawable(((ImageView) views[0]).getDrawable(), new AnimationTask(), when);
    }

    private void setNextSpinPointImg(int resourceId) {
        ((ImageView) views[0]).setImageResource(resourceId);
    }

    @Override
    public void startAnimation() {
        // A time of 0 is already in the past, so the first frame is shown as soon as the view
        // handles the runnable.
        prepareNextSpinPoint(0);
    }

    private class AnimationTask implements Runnable {

        @Override
        public void run() {
            currentFrameIndex++;

            // Example: frame 0 is set, then frame 1 is scheduled 73 ms later. The one run past the
            // last image calls animationFinished; any further run does nothing.
            if (currentFrameIndex < AppConstants.spinImgIds.length) {
                setNextSpinPointImg(AppConstants.spinImgIds[currentFrameIndex]);

                prepareNextSpinPoint(SystemClock.uptimeMillis() + frameDurations[currentFrameIndex]);
            }else if (currentFrameIndex == AppConstants.spinImgIds.length){
                animationFinished();
            }
        }
    }
}

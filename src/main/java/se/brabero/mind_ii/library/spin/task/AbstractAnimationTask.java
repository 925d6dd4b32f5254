/*
 * Base for animation steps that run on a Handler: start() waits initialDelay, then calls the
 * subclass's startAnimation, and the subclass calls animationFinished when it is done, which runs
 * the end callback if one is set. The callback can be given at construction or replaced later,
 * which is how MultiTaskExecutor chains tasks.
 */
package se.brabero.mind_ii.library.spin.task;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public abstract class AbstractAnimationTask {
    protected final long animationDuration;
    protected final long initialDelay;

    private Runnable animationEndCallBack;

    protected final View[] views;
    protected final Handler handler;

    /**
     * Rejects a null or empty view list with a NullPointerException. The Handler created without
     * arguments binds to the Looper of the constructing thread, so the task must be built on a
     * thread that has one, and every delayed step runs there.
     */
    public AbstractAnimationTask(long animationDuration, long initialDelay, View... views) {
        if(views == null || views.length == 0){
            throw new NullPointerException("At least one view must be supplied");
        }
        this.animationDuration = animationDuration;
        this.initialDelay = initialDelay;
        this.views = views;

        handler = new Handler();
    }

    public AbstractAnimationTask(long animationDuration, Runnable animationEndCallBack, long initialDelay, ImageView... views) {
        this(animationDuration, initialDelay, views);

        this.animationEndCallBack = animationEndCallBack;
    }

    public void start(){
        // Each call posts a new start, so calling start twice schedules the animation twice.
        handler.postDelayed(new StartAnimationTask(), initialDelay);
    }

    public void setAnimationEndCallBack(Runnable animationEndCallBack) {
        this.animationEndCallBack = animationEndCallBack;
    }

    /**
     * Subclasses call this once their animation is over; with no callback set it does nothing.
     */
    protected void animationFinished(){
        if(animationEndCallBack != null){
            animationEndCallBack.run();
        }
    }

    protected abstract void startAnimation();

    private class StartAnimationTask implements Runnable {

        @Override
        public void run() {
            startAnimation();
        }
    }
}

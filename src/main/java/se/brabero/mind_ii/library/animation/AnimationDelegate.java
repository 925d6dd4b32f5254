/*
 * Builds alpha fades as PausableAlphaAnimation objects and applies them either to one View or to
 * an ImageSwitcher. The constructor registers the instance as the switcher's ViewFactory, so the
 * switcher gets its ImageViews from makeView, which uses the stored Activity.
 * setImageSwitcherAnimation, or its default-time variant, installs a fresh fade-in and fade-out
 * pair. restrictImageSwitcher then shortens the pair the switcher already holds, so one of those
 * setters has to run before it. The static helpers need no instance and allocate new animations on
 * every call.
 */
package se.brabero.mind_ii.library.animation;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import se.brabero.mind_ii.library.util.Util;

/**
 * This delegate class is to provide custom animations for screen transitions.
 */

public class AnimationDelegate implements ViewSwitcher.ViewFactory {

    /**
     * Duration in milliseconds used for both fades when the caller gives no time.
     */
    private final static long DEFAULT_IMAGE_SWITCH_TIME = 3000;


    // ----------------------------------------------------------------------------------------- //
    // Private members                                                                           //
    // ----------------------------------------------------------------------------------------- //
    private final Activity activity;
    private final ImageSwitcher imageSwitcher;


    // ----------------------------------------------------------------------------------------- //
    // Constructor                                                                               //
    // ----------------------------------------------------------------------------------------- //

    public AnimationDelegate(ImageSwitcher imageSwitcher, Activity activity) {
        this.activity = activity;
        this.imageSwitcher = imageSwitcher;
        // Must come after activity is assigned, because ViewSwitcher.setFactory immediately calls
        // makeView to create its two child views, and makeView reads activity.
        imageSwitcher.setFactory(this);
    }


    // ----------------------------------------------------------------------------------------- //
    // Public methods                                                                            //
    // ----------------------------------------------------------------------------------------- //

    /**
     * Set default animation time for image switcher.
     */
    public void setImageSwitcherDefaultAnimation() {
        setImageSwitcherAnimation(DEFAULT_IMAGE_SWITCH_TIME);
    }

    /**
     * Set animation time for image switcher.
     */
    public void setImageSwitcherAnimation(long animationTime) {
        // Both fades share one duration, so the old image goes from 1 to 0 while the new one goes
        // from 0 to 1 over the same span, for example 3000 ms each with the default.
        Animation fadeIn = getFadeInAnimation(animationTime);
        Animation fadeOut = getFadeOutAnimation(animationTime);
        imageSwitcher.setInAnimation(fadeIn);
        imageSwitcher.setOutAnimation(fadeOut);
    }

    /**
     * Allow only the first animationTime milliseconds before the Animations ends
     */
    public void restrictImageSwitcher(long animationTime) {
        // Edits the animation objects already stored in the switcher instead of building new ones,
        // so the cap also applies to later image changes until setImageSwitcherAnimation installs
        // a new pair; with a 3000 ms fade and animationTime 1000, each fade stops after 1000 ms,
        // before its final alpha.
        imageSwitcher.getInAnimation().restrictDuration(animationTime);
        imageSwitcher.getOutAnimation().restrictDuration(animationTime);
    }

    /**
     * Set resource for image switcher
     */
    public void setImageResource(int resource) {
        // ImageSwitcher loads the resource into its hidden child and shows it, which runs whatever
        // in and out pair is installed.
        imageSwitcher.setImageResource(resource);
    }

    /**
     * The static fade in methods are implemented to be easier to use but generate more garbage collection.
     */
    public static void fadeIn(View view, long animationTime) {
        Animation fadeIn = getFadeInAnimation(animationTime);
        startAnimation(view, fadeIn);
    }

    /**
     * The static fade in methods are implemented to be easier to use but generate more garbage collection.
     */
    public static void fadeIn(View view, long animationTime, Animation.AnimationListener animationListener) {
        Animation fadeIn = getFadeInAnimation(animationTime);
        fadeIn.setAnimationListener(animationListener);
        startAnimation(view, fadeIn);
    }

    /**
     * The static fade out methods are implemented to be easier to use but generate more garbage collection.
     */
    public static void fadeOut(View view, long animationTime) {
        Animation fadeOut = getFadeOutAnimation(animationTime);
        startAnimation(view, fadeOut);
    }

    public static void startAnimation(View view, Animation animation) {
        view.startAnimation(animation);
    }

    // ----------------------------------------------------------------------------------------- //
    // Animation Methods                                                                         //
    // ----------------------------------------------------------------------------------------- //
    public static PausableAlphaAnimation getFadeInAnimation(long animationTime) {
        PausableAlphaAnimation fadeIn = new PausableAlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(animationTime);
        return fadeIn;
    }

    /**
     * The fade lasts animationTime whatever alphaStart is, so starting at 0.4 with 3000 ms covers
     * only 0.6 of alpha in the full time, a slower rate than a 0 to 1 fade.
     */
    public static PausableAlphaAnimation getFadeInAnimationWithAlphaStart(float alphaStart, long animationTime) {
        PausableAlphaAnimation fadeIn = new PausableAlphaAnimation(alphaStart, 1.0f);
        fadeIn.setDuration(animationTime);
        return fadeIn;
    }

    public static PausableAlphaAnimation getFadeOutAnimation(long animationTime) {
        PausableAlphaAnimation fadeOut = new PausableAlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(animationTime);
        return fadeOut;
    }

    public static PausableAlphaAnimation getFadeOutAnimationWithAlphaStart(float alphaStart, long animationTime) {
        PausableAlphaAnimation fadeOut = new PausableAlphaAnimation(alphaStart, 0.0f);
        fadeOut.setDuration(animationTime);
        return fadeOut;
    }

    /**
     * Ends at half opacity rather than fully transparent, leaving the view dimmed but visible.
     */
    public static PausableAlphaAnimation getFadeOutAnimation_50(long animationTime) {
        PausableAlphaAnimation fadeOut = new PausableAlphaAnimation(1.0f, 0.5f);
        fadeOut.setDuration(animationTime);
        return fadeOut;
    }

    // ----------------------------------------------------------------------------------------- //
    // Implementation of method(s) from ViewSwitcher.ViewFactory                                 //
    // ----------------------------------------------------------------------------------------- //
    @Override
    public View makeView() {
        ImageView i = new ImageView(activity);
        // FIT_XY stretches each image to fill the view in both directions, ignoring its aspect
        // ratio.
        i.setScaleType(ImageView.ScaleType.FIT_XY);
        // Fixed 250 by 250 square, converted with Util.getPixels, the same conversion
        // ResizeAnimation applies to its dp width; FrameLayout params are used because
        // ImageSwitcher lays out its children as a FrameLayout.
        i.setLayoutParams(new FrameLayout.LayoutParams(Util.getPixels(activity.getApplicationContext(), 250f), Util.getPixels(activity.getApplicationContext(), 250f)));
        return i;
    }
}

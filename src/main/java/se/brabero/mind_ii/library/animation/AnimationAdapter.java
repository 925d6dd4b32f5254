/*
 * Base for animation listeners: each of the three callbacks does nothing until a subclass
 * overrides it.
 */
package se.brabero.mind_ii.library.animation;

import android.view.animation.Animation;

/**
 * Empty implementations, so a listener overrides only the callback it needs.
 */
public class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

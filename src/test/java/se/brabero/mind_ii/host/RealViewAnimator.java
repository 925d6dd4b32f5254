package se.brabero.mind_ii.host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own ViewAnimator run in place of Robolectric's, which switches views
 * without their in and out animations (the player's spin moves on when a frame's fade-in ends).
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}

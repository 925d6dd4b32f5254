package se.brabero.mind_ii.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Lets the framework's own TabActivity run its LocalActivityManager. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}

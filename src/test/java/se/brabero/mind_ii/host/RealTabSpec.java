package se.brabero.mind_ii.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the framework's own TabSpec run, so tabs get their indicators and activities. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}

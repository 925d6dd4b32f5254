package se.brabero.mind_ii.library;

import android.app.Application;

/**
 * The Application that each language package extends.
 */
public class App extends Application {
}

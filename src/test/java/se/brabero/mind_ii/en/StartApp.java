/*
 * A manual runner rather than an assertion test. It resets the process, launches through AppHost,
 * lets three seconds pass, then prints each visible text on a single line and draws the final
 * screen into a PNG file.
 */
package se.brabero.mind_ii.en;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import se.brabero.mind_ii.host.AppHost;

/**
 * Runs the app in its host, Robolectric: launches it as the launcher does, follows it to the
 * tabs, prints the texts on screen and writes the screen to target/screen.png.
 * Start: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.newProcess();
		// launch() follows the start chain to the last activity, which is the tab screen when the
		// start animation is on.
		Activity shown = AppHost.launch();
		AppHost.pass(3000);
		System.out.println("Showing " + shown.getClass().getSimpleName() + ":");
		for (String text : AppHost.texts(shown.getWindow().getDecorView())) {
			System.out.println("  " + text.replace('\n', ' '));
		}
		AppHost.screenshot(shown, "target/screen.png");
		System.out.println("Screen written to target/screen.png");
	}
}

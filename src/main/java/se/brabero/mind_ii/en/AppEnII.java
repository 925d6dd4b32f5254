/*
 * Application subclass that adds no behaviour of its own to App; its onCreate only delegates to
 * the superclass.
 */
package se.brabero.mind_ii.en;

import se.brabero.mind_ii.library.App;

public class AppEnII extends App {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}

/*
 * A single-method callback that a screen implements to learn that its helper fragment exists.
 */
package se.brabero.mind_ii.library.activity;

/**
 * Told once, when the retained ActionHelperFragment is first created, so the screen can start.
 */
public interface ActionHelperCallback {
	void helperCreated();
}

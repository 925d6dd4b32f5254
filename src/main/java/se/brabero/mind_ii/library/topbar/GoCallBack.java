/*
 * Callback the top bar uses to report a go or cancel press.
 */
package se.brabero.mind_ii.library.topbar;

public interface GoCallBack {
	public void onGo();
	public void onCancel();
}

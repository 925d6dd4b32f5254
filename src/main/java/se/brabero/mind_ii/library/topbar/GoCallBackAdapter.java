/*
 * No-op GoCallBack, so callers override only the action they need.
 */
package se.brabero.mind_ii.library.topbar;

public class GoCallBackAdapter implements GoCallBack {

	@Override
	public void onGo() {

	}

	@Override
	public void onCancel() {

	}
}

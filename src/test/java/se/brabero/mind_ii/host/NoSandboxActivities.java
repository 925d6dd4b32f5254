/*
 * Shadows a framework class that is not in the public SDK, so that its sandbox check answers false
 * for every intent and LocalActivityManager starts the tab activities normally.
 */
package se.brabero.mind_ii.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** LocalActivityManager asks this on SDK 35; no activity here is an SDK sandbox one. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSandboxActivities {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}

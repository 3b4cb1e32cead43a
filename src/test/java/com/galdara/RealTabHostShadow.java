/*
 * Neither class declares any shadow methods, so every call goes through to the real framework
 * code. Naming them in the test configuration is what makes them replace the default shadows.
 */
package com.galdara;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric (named in robolectric.properties). Robolectric's
 * built-in ShadowTabHost keeps the tabs in a list of its own, adds the indicators to the TabHost
 * instead of its TabWidget and never fills the TabWidget, so HomeActivity's tabs could not be
 * reached or tapped. Its TabSpec shadow is replaced the same way.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

	/**
	 * Empty for the same reason, so TabSpec runs its real code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}

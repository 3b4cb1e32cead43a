// Stand-in for the Umeng update SDK's UmengUpdateAgent (an update service that cannot be had here).
// A plain stand-in: the four static calls the app makes, each doing nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setDefault() {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/**
	 * No update check happens in this stub.
	 */
	public static void update(Context context) {
	}
}

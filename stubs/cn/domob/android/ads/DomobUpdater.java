// Stand-in for the Domob ad SDK's update check, which no registry serves: there is no update
// server, so it finds no update and shows nothing.
package cn.domob.android.ads;

import android.content.Context;

public class DomobUpdater {
	/**
	 * The empty body ignores both arguments and returns at once, without contacting any server.
	 */
	public static void checkUpdate(Context context, String publisherId) {
	}
}

/*
 * Stand-in for the ad SDK's update module, which DexLoader.checkSDKUpdate constructs from the
 * "update" loader. There is no update server here: it finds no update and logs so.
 */
package com.c3733.sdk.update;

import android.content.Context;
import android.util.Log;

public class Update {
	public Update(Context context) {
		Log.d("Update", "no SDK update for " + context.getPackageName());
	}
}

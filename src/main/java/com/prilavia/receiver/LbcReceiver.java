/*
 * Reacts to any broadcast delivered to it by logging and starting LbcTimeService, without
 * inspecting the intent's action or extras.
 */
package com.prilavia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prilavia.service.LbcTimeService;

public class LbcReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("LbcReceiver", "LbcReceiver");
		context.startService(new Intent(context, LbcTimeService.class));
		
	}

}

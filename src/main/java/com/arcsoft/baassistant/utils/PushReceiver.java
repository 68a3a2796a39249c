package com.arcsoft.baassistant.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.arcsoft.baassistant.application.MainActivity;

/**
 * The app's receiver of the push service's broadcasts (declared in the manifest). A received
 * message or notification goes to NotificationReceiveManager's listeners and to the screens that
 * listen for MainActivity.ACTION_NOTIFICATION_RECEIVED; an opened notification opens its screen.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
				|| JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			NotificationReceiveManager.getInstance(context)
					.processReceiveMessage(context, bundle);
			Intent msgIntent = new Intent(MainActivity.ACTION_NOTIFICATION_RECEIVED);
			msgIntent.putExtra(MainActivity.KEY_EXTRAS,
					bundle.getString(JPushInterface.EXTRA_EXTRA));
			context.sendBroadcast(msgIntent);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			NotificationReceiveManager.getInstance(context)
					.processClickMessage(context, bundle);
		}
	}
}

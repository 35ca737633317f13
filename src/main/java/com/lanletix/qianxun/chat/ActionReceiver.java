/*
 * Starts the push service when any broadcast reaches this receiver, but only if the stored login
 * flag is set; otherwise the broadcast is ignored.
 */
package com.lanletix.qianxun.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanletix.qianxun.utility.SharedPreferencesUtility;

public class ActionReceiver extends BroadcastReceiver {
    public ActionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("TAG","ActionReceiver #########################################");
        boolean loginFlag = SharedPreferencesUtility.getLoginFlag(context.getApplicationContext());
        if (loginFlag) {
            Intent intentServices = new Intent(context, XMPPPushService.class);
            // Unlike the plain start in IMReceiver, this start carries the boolean extra set to
            // true.
            intentServices.putExtra("extra.login.success", true);
            context.startService(intentServices);

        }
    }
}

/*
 * Handles the INSTALL_REFERRER broadcast by cutting the value of utm_source out of the "referrer"
 * extra and storing it via setReferrerLink. Any other action is logged and ignored.
 */
package est.taxi.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.App;

public class ReferrerReceiver extends BroadcastReceiver {
    private static final String TAG = "ReferrerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // touching the extras forces them to unparcel, so a malformed bundle is caught here
        try{
            Bundle extras = intent.getExtras();
            if(extras != null){
                extras.containsKey(null);
            }
        }catch(Exception e){
            // If unparceling throws, the broadcast is dropped and nothing is stored.
            return;
        }

        String referrer = intent.getStringExtra("referrer");
        Log.d(TAG, "Referrer receiver started============================");
        Log.d(TAG, "Intent.getAction=" + intent.getAction());
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {

            // A missing extra becomes "", which is still stored.
            if(referrer == null){
                referrer = "";
            }
            Log.d(TAG, "referrerData=" + referrer);
            // Example: "utm_source=abc&utm_medium=x" becomes "abc"; without utm_source the whole
            // string up to the first "&" is kept.
            int sourceStart = referrer.indexOf("utm_source=");
            if(sourceStart >= 0) {
                referrer = referrer.substring(sourceStart + "utm_source=".length());
            }
            if(referrer.contains("&")) {
                referrer = referrer.substring(0, referrer.indexOf("&"));
            }
            Log.d(TAG, "referrer=" + referrer);
            Log.d(TAG, "Referrer receiver ended============================");
            App.app.preferences.setReferrerLink(referrer);
        }
    }
}

/*
 * Keeps the CPU awake through a partial wake lock shared via SocketNetworkService.mGlobalLock,
 * then asks the network service to set up the server connection if needed.
 */
package est.taxi.android.utils.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.network.SocketNetworkService;

public class StartNetworkServiceReceiver extends BroadcastReceiver {
    private static final String TAG = StartNetworkServiceReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive");

        // Created once from the application context, so later broadcasts reuse the same lock
        // object.
        if (SocketNetworkService.mGlobalLock == null) SocketNetworkService.mGlobalLock = ((PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "est.WAKE_LOCK");

        // Acquired only when not already held, so repeated broadcasts do not stack acquisitions.
        if (!SocketNetworkService.mGlobalLock.isHeld()) {
            SocketNetworkService.mGlobalLock.acquire();
            Log.d(TAG, "PARTIAL_WAKE_LOCK is setted!");
        }

        context.startService(RequestIntentBuilder.initDeviceServerConnectionIfNeeded(context));
    }
}

/*
 * After boot, clears every alarm and rebuilds scheduling from the stored passenger orders. Orders
 * within about 31 minutes of server time trigger a server connection right away, and later ones
 * get an alarm 30 minutes before their time.
 */
package est.taxi.android.utils.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import est.taxi.android.App;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.utils.BaseAppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BootReceiver extends BroadcastReceiver {


    private static final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        BaseAppUtils.clearAllAlarms(context);

        PsgrSessionParam psgrSessionParam = App.app.client.getPsgrSessionParam();
        ArrayList<PsgrOrder> psgrOrders = App.app.client.getAllPsgrOrders();

        if (psgrSessionParam != null && psgrOrders.size() > 0) {
            long serverCurrentTime = psgrSessionParam.getCurrentServerTime();

            // Sorted by getOrderTimeTo ascending, so the nearest order is handled first.
            Collections.sort(psgrOrders, new Comparator<PsgrOrder>() {
                @Override
                public int compare(PsgrOrder lhs, PsgrOrder rhs) {
                    return Long.valueOf(lhs.getOrderTimeTo()).compareTo(Long.valueOf(rhs.getOrderTimeTo()));
                }
            });

            for (int i = 0; i < psgrOrders.size(); i++) {
                // 31 * 60 * 1000 is 1,860,000 ms. An order 20 minutes ahead, or already past,
                // starts the connection service once per such order. An order 60 minutes ahead
                // gets an alarm at device time plus 30 minutes, with the offset taken from server
                // time.
                if (psgrOrders.get(i).getOrderTimeTo() - serverCurrentTime < 31 * 60 * 1000)
                    context.startService(RequestIntentBuilder.initDeviceServerConnectionIfNeeded(context));
                else
                    BaseAppUtils.createAlarmToTime(
                            context,
                            System.currentTimeMillis() + psgrOrders.get(i).getOrderTimeTo() - serverCurrentTime - 30 * 60 * 1000
                    );
            }

        }
    }
}

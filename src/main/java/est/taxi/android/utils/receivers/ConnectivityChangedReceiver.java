/*
 * On each connectivity change, starts the service with a login request when at least one passenger
 * order is stored; with none it does nothing.
 */
package est.taxi.android.utils.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import est.taxi.android.App;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.network.socket_requests.PsgrOrder;

import java.util.ArrayList;

public class ConnectivityChangedReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<PsgrOrder> orders = App.app.client.getAllPsgrOrders();
        if(orders.size() > 0) {
            context.startService(RequestIntentBuilder.loginUser(context));
        }
    }
}

/*
 * Turns a server response into a BMessage. handleResponse replaces null with "", asks the
 * subclass's makeHandlerFinishIntent for a message and broadcasts it only when both the message
 * and App's current activity are non-null. getCommandHandler trims the command and matches it
 * against the JSON names of PsgrOrder and PsgrOrderDel. Anything else gets a default handler that
 * returns null and so broadcasts nothing.
 */
package est.taxi.android.network.handlers;

import android.content.Context;
import android.os.Bundle;

import est.taxi.android.Act;
import est.taxi.android.App;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.network.socket_requests.PsgrOrderDel;

import java.io.Serializable;

public abstract class BaseResponseHandler implements Serializable {


    public void handleResponse(Context context, String response, Bundle requestBundle) {
        if (response == null) {
            response = "";
        }
        BMessage mes = makeHandlerFinishIntent(context, response, requestBundle);
        if (mes != null) {
            Act act = App.app.getAct();
            if (act != null) {
                act.sendBroadcastMessage(mes);
            }
        }
    }

    
    public static BaseResponseHandler getCommandHandler(String command) {
        String inCmd = command.trim();
        
    	// A new request object is built on each call only to read its JSON name; a null command
    	// throws here.
    	if(inCmd.equals(new PsgrOrder().getJSONName())){
    	    return new PsgrOrder.Handler();
    	} else if(inCmd.equals(new PsgrOrderDel().getJSONName())) {
    		return new PsgrOrderDel.Handler();
    	}
        return getDefaultResponseHandler();
    }


    public static BaseResponseHandler getDefaultResponseHandler() {
        return new BaseResponseHandler() {
            @Override
            protected BMessage makeHandlerFinishIntent(Context c, String response,
                    Bundle requestBundle) {
                return null;
            }
        };
    }

    protected abstract BMessage makeHandlerFinishIntent(Context c, String response,
            Bundle requestBundle);
}

/*
 * Collects passenger-app helpers: fire-and-forget playback of asset sounds, hiding the keyboard,
 * choosing the best known passenger location, masking or naming phone numbers against a contact
 * list, and formatting referral dates. getActualLocation reads shared state from App.app, namely
 * the current order template and saved preferences; the other helpers depend only on their
 * arguments.
 */
package est.taxi.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.media.MediaPlayer;
import android.text.format.Time;
import android.view.inputmethod.InputMethodManager;

import est.taxi.android.App;
import est.taxi.android.json.PhoneContact;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;

import java.util.ArrayList;

public class CommonUtil {

    public static boolean isRequestResultOK(BMessage mess) {

        return (mess.success);
    }

    public static void playSound(Context context, String filename) {
        try {
            // Any failure, from opening the asset to start, is swallowed by the outer catch, so a
            // missing file just plays nothing.
            AssetFileDescriptor afd = context.getAssets().openFd(filename);

            final MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                player.prepare();
            } catch (Exception e) {
                // On a failed setup the player is released before rethrowing; the asset descriptor
                // is closed in every case by the finally block.
                player.release();
                throw e;
            } finally {
                afd.close();
            }

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing on completion frees the player, so no caller needs to keep a
                    // reference to it.
                    mp.release();
                }
            });

            player.start();

        } catch (Exception e) {
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static Location getActualLocation() {
        Location result = null;
        // The pickup address of the order being built wins; the saved last location is used only
        // when there is no template, no pickup address, or that address has no location.
        PsgrTakeOrder order = App.app.client.getOrderTemplate();
        if (order != null) {
            PsgrAddr addr = order.getFromAddr();
            if (addr != null) {
                result = addr.getLocation();
            }
        }
        if (result == null) {
            result = App.app.preferences.getLasLocationPoint();
        }

        return result;
    }

    public static String makeStarredPhoneNumber(String phoneNumber){
        if (phoneNumber != null && phoneNumber.length()>=6) {
            // Keeps the first character, or two when the number starts with "+", and the last
            // four: "+71234567890" becomes "+7 **** 7890"; null or fewer than 6 characters is
            // returned as is.
            return phoneNumber.substring(0, phoneNumber.startsWith("+")?2:1)+" **** "+phoneNumber.substring(phoneNumber.length()-4);
        } else {
            return phoneNumber;
        }
    }

    public static String makeAugmentedPhoneNumber(ArrayList<PhoneContact> contacts, String phoneNumber){
        if (contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                PhoneContact pc = contacts.get(i);
                // Exact string comparison, so the same number written in another format does not
                // match.
                if (pc.getContactPhone().equals(phoneNumber)) {
                    return pc.getContactName();
                }
            }
        }

        return makeStarredPhoneNumber(phoneNumber);
    }


    public static boolean isKnownPhoneNumber(ArrayList<PhoneContact> contacts, String phoneNumber){
        if (contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                PhoneContact pc = contacts.get(i);
                if (pc.getContactPhone().equals(phoneNumber)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String makeDateInReferralsFormat(long dt){
        Time time = new Time();
        time.set(dt);
        return time.format("%d.%m.%Y");
    }


}

/*
 * Gathers stateless Android helpers used across the app: restarting the main activity in several
 * modes, dialing, hashing, unit conversion, distance text and QR-code rendering, connectivity
 * checks, location conversion, scheduling and cancelling a wake-up broadcast, and sound or
 * vibration feedback. createAlarmToTime and clearAllAlarms must build matching PendingIntents so
 * that the second can cancel what the first scheduled.
 */
package est.taxi.android.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import est.map.data.GeoPoint;
import est.taxi.android.Act;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.network.RequestIntentBuilder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BaseAppUtils {
    private static final String TAG = "BaseAppUtils";

    public static void restartApplication(Context context) {
        Log.w("test", "restartApplication");
        // From an activity, the network service is stopped first, then the same launch intent is
        // reused to recreate the activity.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            act.startService(RequestIntentBuilder.stopNetworkService(context));
            Intent intent = act.getIntent();
            act.finish();
            act.startActivity(intent);
        } else {
            Intent i = new Intent(context, Act.class);
            i.putExtra("est.APP_RESTART", true);
            // NEW_TASK is needed because a non-activity context cannot start an activity into an
            // existing task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    public static void restartApplicationToSettings(Activity act) {
        Intent intent = act.getIntent();
        // The flag rides on the reused launch intent, so the recreated activity receives it.
        intent.putExtra(Act.EXTRA_RESTART_APPLICATION_TO_SETTINGS, true);
        act.finish();
        act.startActivity(intent);
    }

    public static void restartApplicationToMainScreen(Context context) {
        Intent i = new Intent(context, Act.class);
        // CLEAR_TOP drops activities above an existing Act in the task instead of stacking a new
        // copy over them.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("est.APP_RESTART_TO_MAIN_SCREEN", true);
        context.startActivity(i);
    }

    public static void callPhoneNumber(Context context, String phoneNumber) {
        String url = "tel:" + phoneNumber;
        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than placing
        // the call.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Returns the MD5 digest of the string's bytes in the platform default charset as hex text, or
     * an empty string if MD5 is unavailable.
     */
    public static String md5(String s) {
        String hexString = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexS = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into its 0..255 value before hex
                // conversion, so negative bytes don't print as ffffff-prefixed ints.
                hexS.append(Integer.toHexString(0xFF & messageDigest[i]));
            }
            hexString = hexS.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.w(TAG, "Can't create MD5 from string = " + s, e);
        }
        return hexString;
    }

    /**
     * applyDimension returns pixels as a float; the cast truncates, e.g. 10 dp at density 1.5
     * gives 15.
     */
    public static int dipToInt(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int sipToFloat(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    //берет значение расстояния в метрах и преобразует в соотв. строку
    public static String metersToKm(long v) {
        String result = "";
        // Whole kilometres plus one truncated tenth: 1250 m gives 1 and 2, so "1.2"; 2040 m has a
        // tenth of 0, which is dropped, so "2".
        long kmPart = v / 1000;
        long firstDecimalNumberPartMeters = (v / 100) % 10;
        result += kmPart;
        if (firstDecimalNumberPartMeters != 0) {
            result += "." + firstDecimalNumberPartMeters;
        }
        // The number is inserted into the localized distance pattern from resources, so App.app
        // must be initialized.
        return String.format(App.app.getString(R.string.main_distance_pattern), result);
    }

    public static Bitmap getQRCodeImage(String text, int size) {
        Bitmap bitmap = null;
        BarcodeFormat format = BarcodeFormat.QR_CODE;
        int width = size;
        int height = size;
        com.google.zxing.MultiFormatWriter bitMatrixWriter = new com.google.zxing.MultiFormatWriter();
        try {
            // On a WriterException the method logs it and returns null instead of a bitmap.
            BitMatrix bitMatrix = bitMatrixWriter.encode(text, format, width, height);
            int bitMatrixWidth = bitMatrix.getWidth();
            int bitMatrixHeight = bitMatrix.getHeight();
            int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
            for (int y = 0; y < bitMatrixHeight; y++) {
                int offset = y * bitMatrixWidth;
                for (int x = 0; x < bitMatrixWidth; x++) {
                    // Pixels are stored row by row, black for set modules and white otherwise,
                    // matching setPixels with a stride of the matrix width.
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        } catch (WriterException e) {
            Log.w(TAG, "", e);
        }
        return bitmap;
    }

    public static boolean checkInternetConnection(Context context) {
        boolean isOnline = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // Online only when there is an active network that is both available and connected;
            // any exception leaves the result false.
            if ((netInfo != null) && netInfo.isAvailable() && netInfo.isConnected()) {
                isOnline = true;
            }
        }catch(Exception t){
            GAnalyticsSender.pokemonExceptionHandled(context, t);
            Log.w(TAG, "No internet connection", t);
        }

        return isOnline;
    }

    public static Location geoPointToLocation(GeoPoint from) {
        // The provider name is only a label; just latitude and longitude are set, so accuracy,
        // time and altitude stay unset.
        Location loc = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
        loc.setLatitude(from.getLatitude());
        loc.setLongitude(from.getLongitude());
        return loc;
    }

    public static Location getZeroPointLocation() {
        Location loc = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
        loc.setLatitude(0);
        loc.setLongitude(0);
        return loc;
    }

    public static void createAlarmToTime(Context context, long time) {
        Intent intent = new Intent();
        intent.setAction("est.taxi.android.START_NETWORK_SERVICE");
        // Request code 1 and the action must match clearAllAlarms for cancellation to find this
        // PendingIntent; FLAG_UPDATE_CURRENT reuses an existing one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // time is wall-clock milliseconds; RTC_WAKEUP wakes the device, and setting again with the
        // same PendingIntent replaces the earlier alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    public static void clearAllAlarms(Context context) {
        Intent intent = new Intent();
        intent.setAction("est.taxi.android.START_NETWORK_SERVICE");
        // Flags 0 still finds the PendingIntent created by createAlarmToTime, since matching
        // compares action and request code, not flags.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    public static void playNotificationSound(Context context) {
        try {
            Ringtone r = RingtoneManager.getRingtone(context, Settings.System.DEFAULT_NOTIFICATION_URI);
            r.play();
        } catch(Exception t){
            GAnalyticsSender.pokemonExceptionHandled(context, t);
        }

        // Vibration runs even if playing the ringtone failed.
        vibrateOnce(context);
    }

    public static void vibrateOnce(Context context) {
        try {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
        } catch(Exception t){
            GAnalyticsSender.pokemonExceptionHandled(context, t);
        }
    }


}

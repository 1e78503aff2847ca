/*
 * Builds and shows AlertDialogs titled with the app name: OK messages, OK/Cancel confirmations, a
 * three-way rate-the-app prompt and a catalog-or-order warning. Each method builds the dialog with
 * AlertDialog.Builder, attaches button listeners and shows it inside a try block. Any exception is
 * reported through GAnalyticsSender.pokemonExceptionHandled and not rethrown, so the caller gets
 * no sign that nothing appeared. The rate prompt keeps its state in App.app.preferences as a
 * timestamp, where -1 means never ask again.
 */
package est.taxi.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.R;

public class DialogUtil {
    private static final String TAG = "DialogUtil";

    /**
     * One OK button that only dismisses; touch-outside cancel is always on in this overload.
     */
    public static void showMessageOkDialog(Context act, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(act.getString(R.string.app_name));
            builder.setMessage(message);
            builder.setNeutralButton(act.getString(R.string.main_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            Dialog dialog = builder.create();
            // Touch-outside cancel is set on the created Dialog because AlertDialog.Builder has no
            // setter for it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
        	// The method still returns normally; the failure only becomes an analytics event.
        	GAnalyticsSender.pokemonExceptionHandled(act, e);
        }
    }

    /**
     * Same OK dialog, but the caller chooses touch-outside cancel and supplies the listener run
     * when OK is pressed.
     */
    public static void showMessageOkDialog(Context act, String message,
            boolean isCancelableOnTouch, OnClickListener okClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(act.getString(R.string.app_name));
            builder.setMessage(message);
            builder.setNeutralButton(act.getString(R.string.main_ok), okClickListener);
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(isCancelableOnTouch);
            dialog.show();
        } catch (Exception e) {
        	GAnalyticsSender.pokemonExceptionHandled(act, e);
        }
    }

    /**
     * The caller's listener is bound only to OK; Cancel, and a touch outside when allowed, close
     * the dialog without calling it.
     */
    public static void showMessageOkCancelDialog(Context act, String message, boolean isCancelableOnTouch, OnClickListener okClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(act.getString(R.string.app_name));
            builder.setMessage(message);
            builder.setPositiveButton(act.getString(R.string.main_ok), okClickListener);
            builder.setNegativeButton(act.getString(R.string.main_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(isCancelableOnTouch);
            dialog.show();
        } catch (Exception e) {
        	GAnalyticsSender.pokemonExceptionHandled(act, e);
        }
    }
    
    /**
     * Both buttons call caller listeners, so the caller can react to an explicit refusal too.
     */
    public static void showMessageOkCancelDialog(Context act, String message, boolean isCancelableOnTouch, OnClickListener okClickListener, OnClickListener cancelClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(act.getString(R.string.app_name));
            builder.setMessage(message);
            builder.setPositiveButton(act.getString(R.string.main_ok), okClickListener);
            builder.setNegativeButton(act.getString(R.string.main_cancel), cancelClickListener);
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(isCancelableOnTouch);
            dialog.show();
        } catch (Exception e) {
        	GAnalyticsSender.pokemonExceptionHandled(act, e);
        }
    }
    
	/**
	 * Shows the prompt only when the stored time is non-negative and more than
	 * RATE_ME_MESSAGE_PERIOD has passed since it.
	 */
	public static void showRateAppMessageIfNeeded(final Context context) {
		try {
			final long lastShowedRateMsg = App.app.preferences.getRateAppMessageTime();
			long timeElapsed = System.currentTimeMillis() - lastShowedRateMsg;
			// The negative check must come first: for a stored -1, now minus -1 is a huge elapsed
			// time and would show the prompt. Example: Later pressed at time T with period P means
			// the prompt returns once now - T > P.
			if (lastShowedRateMsg < 0 || timeElapsed <= App.Settings.RATE_ME_MESSAGE_PERIOD)
				return;
				
			AlertDialog.Builder bld = new AlertDialog.Builder(context);
			// Not cancelable, so the back key cannot close it; only one of the three buttons can.
			bld.setCancelable(false);
			bld.setTitle(R.string.app_name);
			bld.setMessage(context.getString(R.string.rate_app_text));
			
			/* YES */
			bld.setPositiveButton(context.getString(R.string.rate_app_positive_button), new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=est.taxi.android"));
						context.startActivity(intent);
						// -1 is stored only after startActivity returns, so if no activity handles
						// the intent the prompt can appear again later.
						App.app.preferences.setRateAppMessageTime(-1L);
					}
					catch (Exception e) {
						Log.w(TAG, e);
						GAnalyticsSender.pokemonExceptionHandled(context, e);
					}
				}});
			
			/* NO */
			bld.setNegativeButton(context.getString(R.string.rate_app_negative_button), new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Declining writes the same -1 marker, so No stops future prompts just as
						// Yes does.
						App.app.preferences.setRateAppMessageTime(-1L);
					}
					catch (Exception e) {
						Log.w(TAG, e);
						GAnalyticsSender.pokemonExceptionHandled(context, e);
					}
				}});
			
			/* LATER */
			bld.setNeutralButton(context.getString(R.string.rate_app_neutral_button), new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Later stores the current time, restarting the waiting period checked at
						// the top of this method.
						App.app.preferences.setRateAppMessageTime(System.currentTimeMillis());
					}
					catch (Exception e) {
						Log.w(TAG, e);
						GAnalyticsSender.pokemonExceptionHandled(context, e);
					}
				}});
			
			AlertDialog ad = bld.create();
			ad.show();
			
		}
		catch (Exception e) {
			GAnalyticsSender.pokemonExceptionHandled(context, e);
		}
	}
	
	/**
	 * The positive button, labelled for the catalog, calls showCatalogClickListener and the
	 * negative one calls makeOrderClickListener. The dialog is cancelable, so back or Cancel
	 * closes it without calling either.
	 */
	public static void showCarsAmountWarning(final Context context, String mainMessage, OnClickListener makeOrderClickListener, OnClickListener showCatalogClickListener) {
		try {
			AlertDialog.Builder bld = new AlertDialog.Builder(context);
			bld.setCancelable(true);
			bld.setTitle(R.string.app_name);
			bld.setMessage(mainMessage);
			
			bld.setPositiveButton(context.getString(R.string.create_order_yes_show_catalog), showCatalogClickListener);
			bld.setNegativeButton(context.getString(R.string.create_order_no_call_taxi), makeOrderClickListener);
			bld.setNeutralButton(context.getString(R.string.main_cancel), new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					}
					catch (Exception e) {
						Log.w(TAG, e);
						GAnalyticsSender.pokemonExceptionHandled(context, e);
					}
				}});
			
			AlertDialog ad = bld.create();
			ad.show();
		}
		catch (Exception e) {
			GAnalyticsSender.pokemonExceptionHandled(context, e);
		}
	}
}

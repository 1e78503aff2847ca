/*
 * Lets the passenger enter a 12-digit certificate code, sends it for activation and shows the
 * outcome, with an offer to switch taxi service when the certificate belongs elsewhere.
 * onCreateView wires the code field so that input is kept as grouped digits and the main button is
 * enabled only at exactly 12 digits; activate strips the spaces and sends the code with the phone
 * number and the current profile's taxi id. handleMessage takes the activation reply, swaps the
 * input panel for the result panel and reuses bButton1 as OK or "later". When the passenger
 * accepts a switch, a set-default-taxi request is sent, and its success clears the profile,
 * reinitialises the client and restarts the app.
 */
package est.taxi.android.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.CommonUtil;
import est.taxi.android.utils.CurrencyFormatUtils;
import est.taxi.android.utils.DialogUtil;
import est.taxi.android.utils.GAnalyticsSender;

import org.json.JSONException;
import org.json.JSONObject;

public class FBonusesActivateSertificate extends FBaseFragment {

    EditText etCode;
    Button bButton1;
    Button bButton2;
    FrameLayout flAskCode;
    FrameLayout flOK;
    TextView tvResultText;
    
    int mProfileToSelect;

    @Override
    public void handleMessage(BMessage intent) {
        // certificate activation result
        if (intent.name == BMessage.H_ACTIVATE_SERTIFICATE) {
            // Progress shown by activate is hidden on every activation reply, whether it succeeded
            // or failed.
            hideProgress();

            if (CommonUtil.isRequestResultOK(intent)) {
                flAskCode.setVisibility(View.GONE);
                flOK.setVisibility(View.VISIBLE);
                
                bButton1.setText(App.app.getString(R.string.main_ok));
                // The listener that called activate is replaced, so from now on this button only
                // closes the fragment.
                bButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        popBackStack();
                    }
                });

                
                PassengerProfile pp = App.app.preferences.getCurrentPassengerProfile();
                
                // If the answer lacks cert_info or one of its keys, the values read before the
                // failure stay set and the rest keep these defaults; id_office 0 then leads to the
                // plain success message with a formatted amount of 0.
                String office_name = null;
                String city_name = null;
                long id_office = 0;
                long id_city = 0;
                double money = 0.0;
                try {
                    JSONObject certInfo = new JSONObject(intent.extras.getString("answer")).getJSONObject("cert_info");
                    office_name = certInfo.getString("office_name");
                    city_name =  certInfo.getString("city_name");
                    id_office =  certInfo.getLong("id_office");
                    id_city =  certInfo.getLong("id_city");
                    money = certInfo.getDouble("amount");
                    
                } catch (JSONException e) {
                    
                }

                // The amount is formatted with the country code of the passenger's locale.
                String moneyStr = CurrencyFormatUtils.getFormatedCurrency(App.app.client.getPsgrLocale().getCountryCode(), money);
                // certificate belongs to another taxi service or city: offer to switch
                if ((id_office != 0) && ((id_office != pp.getTaxiId()) || (id_city != pp.getCityId()))) {
                    // Example: a profile with taxi 5 and city 2 and a certificate for office 7 in
                    // city 2 takes this branch, while office 5 in city 2 gets the plain message.
                    tvResultText.setText(String.format(App.app.getString(R.string.as_goodmess_2), office_name, city_name, moneyStr));
                    
                    // bButton1 keeps its listener that pops the back stack, so "later" just closes
                    // the screen.
                    bButton1.setText(App.app.getString(R.string.as_later));
                    bButton2.setText(App.app.getString(R.string.as_switch));
                    bButton2.setVisibility(View.VISIBLE);
                    
                    // Final copies so the click listener can capture the ids parsed above.
                    final long f_id_office = id_office;
                    final long f_id_city = id_city;
                    bButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Progress stays shown until a later message hides it.
                            showProgress();
                            startNetworkService(RequestIntentBuilder.setDefaultTaxiServiceForCity(getActivity(), f_id_city, f_id_office));
                        }
                    });
                    
                } else {
                    tvResultText.setText(String.format(App.app.getString(R.string.as_goodmess_1), moneyStr));
                }
            }
            else {
                // On failure the input panel stays visible, so the passenger can correct the code
                // and try again.
                DialogUtil.showMessageOkDialog(getActivity(), intent.error);
            }

        // default taxi service switched
        } else if (intent.name == BMessage.H_PSGR_SET_DEFAULT_TAXI) {
            // On failure the profile is left untouched and only the error is shown.
            if (!CommonUtil.isRequestResultOK(intent)) {
                hideProgress();
                DialogUtil.showMessageOkDialog(getActivity(), intent.error);
                return;
            }
            try {
                // The profile is cleared and the client reinitialised before the restart. If
                // either throws, the exception goes to analytics, the progress is hidden and the
                // restart is skipped.
                App.app.preferences.clearCurrentPassengerProfile();
                App.app.client.init();
                hideProgress();
    
                BaseAppUtils.restartApplication(getActivity());
            } catch (Exception e) {
                GAnalyticsSender.pokemonExceptionHandled(getActivity(), e);
                hideProgress();
            }
            
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, R.layout.fr_activate_sertificate);
        
        bButton1 = (Button) v.findViewById(R.id.bButton1);
        // This first listener sends the code; it is replaced once activation succeeds.
        bButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FBonusesActivateSertificate.this.activate();
            }
        });
        
        bButton2 = (Button) v.findViewById(R.id.bButton2);
        // The second button stays hidden until a switch of taxi service is offered.
        bButton2.setVisibility(View.GONE);
        
        bButton1.setText(App.app.getString(R.string.as_activate));
        
        etCode = (EditText) v.findViewById(R.id.etCode);
        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action tries to activate; activate itself ignores codes that do not
                // have 12 digits, and returning false leaves the default action handling in place.
                activate();
                return false;
            }
        });

        // keeps the code as up to 12 digits grouped by three
        etCode.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // Non-digits, including the spaces added on earlier passes, are removed so the
                // grouping is rebuilt from plain digits each time.
                String textWithoutSpace = text.replaceAll("\\D", "");
                String textNew = textWithoutSpace;
                if (textNew.length() > 12) {
                    textNew = textNew.substring(0, 12);
                }
                // Enablement is decided on the digit count, before spaces are added.
                bButton1.setEnabled(textNew.length() == 12);
                
                // Spaces are inserted from the rightmost boundary first, so the indices 6 and 3
                // still point at digit positions. Example: "1234567890123" is cut to
                // "123456789012" and becomes "123 456 789 012".
                if (textNew.length() > 9) {
                    textNew = textNew.substring(0, 9) + " " + textNew.substring(9);
                }
                if (textNew.length() > 6) {
                    textNew = textNew.substring(0, 6) + " " + textNew.substring(6);
                }
                if (textNew.length()> 3) {
                    textNew = textNew.substring(0, 3) + " " + textNew.substring(3);
                }
                // Editable.replace fires this watcher again; the second pass yields the same text,
                // so the check stops the recursion.
                if (!textNew.equals(text)) {
                   s.replace(0, text.length(), textNew);
                }
                
            }
        });
        
        flAskCode = (FrameLayout) v.findViewById(R.id.flAskCode);
        flOK =  (FrameLayout) v.findViewById(R.id.flOK);
        
        // The fragment starts on the input panel with the button disabled until the watcher sees
        // 12 digits.
        flAskCode.setVisibility(View.VISIBLE);
        flOK.setVisibility(View.GONE);
        bButton1.setEnabled(false);
        
        tvResultText = (TextView) v.findViewById(R.id.tvResultText);

        return v;
    }
    
    void activate() {
        // Removes the grouping spaces; the length check matters for the editor-action path, which
        // skips the button's enabled state.
        String code = etCode.getText().toString().replaceAll(" ", "");
        if (code.length() == 12) {
            showProgress();
            PsgrSessionParam psp = App.app.client.getPsgrSessionParam();
            long id = App.app.preferences.getCurrentPassengerProfile().getTaxiId();
            // The request is started through App.app.startService, and its reply arrives in
            // handleMessage.
            App.app.startService(RequestIntentBuilder.requestActivateSertificate(getActivity(), psp.getPhoneNumber(), code, id));    
        }
    }

}

/*
 * Builds the settings screen, which shows the current map type, taxi service name and interface
 * language and lets the user change them or delete the profile. Map and language choices are made
 * in two overlay FrameLayouts inside the same layout; they open and close by switching visibility,
 * and the back button closes an open overlay before leaving. One click listener handles every
 * tappable view by comparing view references. A map choice is saved to preferences and the label
 * is re-read from them. A language choice saves the code, reinitializes the locale and restarts
 * the app to settings. Profile deletion sends a network request whose reply arrives in
 * handleMessage.
 */
package est.taxi.android.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.CommonUtil;
import est.taxi.android.utils.DialogUtil;
import est.taxi.android.utils.PreferencesUtils;

public class FSettings extends FBaseFragment {

    private static final String TAG = "SettingsFragment";
    /**
     * Set in onCreateView to App.app.preferences; map-type reads and writes go through this field,
     * while language and profile calls use App.app.preferences directly.
     */
    private PreferencesUtils mPreferencesUtils;

    private LinearLayout mMapTypeArea;
    private TextView mMapType;

    private LinearLayout mChangeTaxiServiceArea;
    private TextView mTaxiServiceName;
    private LinearLayout mDeleteProfileArea;

    private LinearLayout mChangeLanguageArea;
    private TextView mSelectedLanguage;

    /**
     * Language overlay container; its VISIBLE state is what onBackPressed treats as "language
     * dialog open".
     */
    FrameLayout flSelLangDialog;
    private View mBackgroundArea;
    private ImageView mRussianLanguageCheckBox;

    private TextView mOsmMapTextView;
    private TextView mYandexMapTextView;
    private TextView mGoogleMapTextView;
    private TextView mGoogleSatelliteTextView;
    private LinearLayout mMDBackgroundArea;
    /**
     * Map overlay container; onBackPressed checks it before the language overlay.
     */
    FrameLayout flSelMapDialog;
    private ImageView mEnglishLanguageCheckBox;
    private View mPortugalLanguageArea;

    private View mDefaultLanguageArea;

    private View mRussianLanguageArea;

    private View mEnglishLanguageArea;

    private ImageView mDefaultLanguageCheckBox;

    private View mCzechLanguageArea;

    private ImageView mEstonianLanguageCheckBox;
    private View mEstonianLanguageArea;

    private ImageView mMongolianLanguageCheckBox;
    private View mMongolianLanguageArea;

    private ImageView mUzbekLanguageCheckBox;
    private View mUzbekLanguageArea;

    private ImageView mCzechLanguageCheckBox;
    private ImageView mPortugalLanguageCheckBox;

    @Override
    public void handleMessage(final BMessage intent) {

        // 22: profile delete response
        if (intent.name == BMessage.H_PSGR_DELETE_PROFILE) {
            // Runs before the result check, so the progress shown by the delete confirmation is
            // cleared on success and on failure.
            hideProgress();

            if (CommonUtil.isRequestResultOK(intent)) {
                // Stored data is cleared before the client is reinitialized and the app restarted,
                // so the restart begins from emptied preferences.
                App.app.preferences.clearAllData();
                App.app.client.init();
                BaseAppUtils.restartApplication(getActivity());
            } else if (intent.error != null)
                DialogUtil.showMessageOkDialog(getActivity(), intent.error);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates R.layout.fr_settings_main through the base class overload that takes a layout
        // id.
        View v = onCreateView(inflater, container, R.layout.fr_settings_main);

        mMapTypeArea = (LinearLayout) v.findViewById(R.id.fr_settings_change_map_area);
        mMapTypeArea.setOnClickListener(mOnClickListener);
        mMapType = (TextView) v.findViewById(R.id.fr_settings_map_type);

        mChangeTaxiServiceArea = (LinearLayout) v.findViewById(R.id.fr_settings_change_service_area);
        mChangeTaxiServiceArea.setOnClickListener(mOnClickListener);
        mTaxiServiceName = (TextView) v.findViewById(R.id.fr_settings_sevice);

        mDeleteProfileArea = (LinearLayout) v.findViewById(R.id.fr_setttings_remove_profile_area);
        mDeleteProfileArea.setOnClickListener(mOnClickListener);

        boolean activated = App.app.preferences.isDeviceProfileActivated();
        // The delete-profile row appears only when the device profile is activated; otherwise it
        // takes no space (GONE).
        mDeleteProfileArea.setVisibility(activated ? View.VISIBLE : View.GONE);

        mChangeLanguageArea = (LinearLayout) v.findViewById(R.id.fr_settings_change_language);
        mChangeLanguageArea.setOnClickListener(mOnClickListener);
        mSelectedLanguage = (TextView) v.findViewById(R.id.fr_settings_selected_language);

        // Must be assigned before getMapName reads the map type below; the click handlers also
        // rely on it and only fire after this view exists.
        mPreferencesUtils = App.app.preferences;

        mMapType.setText(getMapName(mPreferencesUtils.getMapType()));
        mTaxiServiceName.setText(App.app.preferences.getCurrentPassengerProfile().getTaxiName());
        // An empty name comes back when the stored code matches no known language, which leaves
        // this label blank.
        mSelectedLanguage.setText(getLanguageNameByLanguageCode(getActivity(), App.app.preferences.getInterfaceLanguage()));

        flSelMapDialog = (FrameLayout) v.findViewById(R.id.flSelMapDialog);
        mOsmMapTextView = (TextView) v.findViewById(R.id.fr_select_map_osm);
        mOsmMapTextView.setOnClickListener(mOnClickListener);
        mYandexMapTextView = (TextView) v.findViewById(R.id.fr_select_map_yandex);
        mYandexMapTextView.setOnClickListener(mOnClickListener);
        mGoogleMapTextView = (TextView) v.findViewById(R.id.fr_select_map_google);
        mGoogleMapTextView.setOnClickListener(mOnClickListener);
        mGoogleSatelliteTextView = (TextView) v.findViewById(R.id.fr_select_map_google_satelite);
        mGoogleSatelliteTextView.setOnClickListener(mOnClickListener);

        mMDBackgroundArea = (LinearLayout) v.findViewById(R.id.fr_select_map_dialog_background);
        mMDBackgroundArea.setOnClickListener(mOnClickListener);

        flSelLangDialog = (FrameLayout) v.findViewById(R.id.flSelLangDialog);
        mDefaultLanguageArea = v.findViewById(R.id.fr_select_language_default);
        mDefaultLanguageArea.setOnClickListener(mOnClickListener);
        mDefaultLanguageCheckBox = (ImageView) v.findViewById(R.id.fr_select_language_default_checkmark);

        mRussianLanguageArea = v.findViewById(R.id.fr_select_language_russian);
        mRussianLanguageArea.setOnClickListener(mOnClickListener);
        mRussianLanguageCheckBox = (ImageView) v.findViewById(R.id.fr_select_language_russian_checkmark);

        mEnglishLanguageArea = v.findViewById(R.id.fr_select_language_english);
        mEnglishLanguageArea.setOnClickListener(mOnClickListener);
        mEnglishLanguageCheckBox = (ImageView) v.findViewById(R.id.fr_select_language_english_checkmark);

        mPortugalLanguageArea = v.findViewById(R.id.fr_select_language_portugal);
        mPortugalLanguageArea.setOnClickListener(mOnClickListener);
        mPortugalLanguageCheckBox = (ImageView) v.findViewById(R.id.fr_select_language_portugal_checkmark);

        mEstonianLanguageArea = v.findViewById(R.id.fr_select_language_estonian);
        mEstonianLanguageArea.setOnClickListener(mOnClickListener);
        mEstonianLanguageCheckBox = (ImageView) v.findViewById(R.id.fr_select_language_estonian_checkmark);

        mMongolianLanguageArea = v.findViewById(R.id.fr_select_language_mongolian);
        mMongolianLanguageArea.setOnClickListener(mOnClickListener);
        mMongolianLanguageCheckBox = (ImageView) v.findViewById(R.id.fr_select_language_mongolian_checkmark);

        mUzbekLanguageArea = v.findViewById(R.id.fr_select_language_uzbek);
        mUzbekLanguageArea.setOnClickListener(mOnClickListener);
        mUzbekLanguageCheckBox = (ImageView) v.findViewById(R.id.fr_select_language_uzbek_checkmark);

        mCzechLanguageArea = v.findViewById(R.id.fr_select_language_czech);
        mCzechLanguageArea.setOnClickListener(mOnClickListener);
        mCzechLanguageCheckBox = (ImageView) v.findViewById(R.id.fr_select_language_czech_checkmark);

        mBackgroundArea = v.findViewById(R.id.fr_select_language_dialog_background);
        mBackgroundArea.setOnClickListener(mOnClickListener);
        // Runs after every checkmark view is found; it turns on at most one of them and leaves the
        // others in their layout default state.
        showCheckMark();
        return v;
    }

    /**
     * Trims the code and compares it case-insensitively against each language code resource in
     * turn; the first match wins and its display-name resource is returned. A code that matches
     * nothing yields "". The language argument must not be null, since trim is called on it. For
     * example, a stored " CS " trims to "CS", fails the earlier resource comparisons and then
     * matches the literal "cs" branch.
     */
    public static String getLanguageNameByLanguageCode(Context context, String language) {
        String languageName = "";

        if (language.trim().equalsIgnoreCase(context.getString(R.string.language_code_russian))) {
            languageName = context.getString(R.string.language_russian);
        } else if (language.trim().equalsIgnoreCase(context.getString(R.string.language_code_english))) {
            languageName = context.getString(R.string.language_english);
        } else if (language.trim().equalsIgnoreCase(context.getString(R.string.language_code_portugal))) {
            languageName = context.getString(R.string.language_portugal);
        }else if (language.trim().equalsIgnoreCase(context.getString(R.string.language_code_estonian))) {
            languageName = context.getString(R.string.language_estonian);
        }else if (language.trim().equalsIgnoreCase(context.getString(R.string.language_code_mongolian))) {
            languageName = context.getString(R.string.language_mongolian);
        }else if (language.trim().equalsIgnoreCase(context.getString(R.string.language_code_uzbek))) {
            languageName = context.getString(R.string.language_uzbek);
        } else if (language.trim().equalsIgnoreCase("cs")) {
            // Czech has no code or name resource here; its name comes from Locale, rendered in
            // Czech itself because the same locale is passed to getDisplayLanguage.
            Locale czech = new Locale("cs");
            languageName = czech.getDisplayLanguage(czech);
        } else if (language.trim().equalsIgnoreCase(context.getString(R.string.language_code_default))) {
            languageName = context.getString(R.string.settings_default_language);
        }

        return languageName;
    }

    /**
     * Re-reads the stored map type rather than taking a value, so the label always shows what was
     * saved.
     */
    public void onMapTypeChanged() {
        mMapType.setText(getMapName(mPreferencesUtils.getMapType()));
    }

    /**
     * Maps the stored numbering to a label: 1 OSM, 2 Yandex, 3 Google, 4 Google satellite. Any
     * other value, 0 for example, falls through the switch and yields "". The click handlers below
     * store the same four numbers.
     */
    private String getMapName(int mapType) {
        String mapTypeName = "";
        switch (mapType) {
            case 1:
                mapTypeName = getString(R.string.settings_map_osm);
                break;
            case 2:
                mapTypeName = getString(R.string.settings_map_yandex);
                break;
            case 3:
                mapTypeName = getString(R.string.settings_map_google);
                break;
            case 4:
                mapTypeName = getString(R.string.settings_map_google_satellite);
                break;
        }
        return mapTypeName;

    }

    @Override
    int getBehavior() {
        return BEH_SLIDING_ENABLED;
    }

    @Override
    public boolean onBackPressed() {
        // When both overlays are visible only the map overlay closes on this press. The method
        // returns true whenever it closed an overlay, and defers to the base class only when
        // neither overlay is open.
        if (flSelMapDialog.getVisibility() == View.VISIBLE)
            hideSelMapDialog();
        else if (flSelLangDialog.getVisibility() == View.VISIBLE)
            hideSelLangDialog();
        else
            return super.onBackPressed();
        return true;
    }

    void showSelMapDialog() {
        flSelMapDialog.setVisibility(View.VISIBLE);
    }

    void hideSelMapDialog() {
        flSelMapDialog.setVisibility(View.GONE);
    }

    void showSelLangDialog() {
        flSelLangDialog.setVisibility(View.VISIBLE);
    }

    void hideSelLangDialog() {
        flSelLangDialog.setVisibility(View.GONE);
    }

    /**
     * Dispatches by reference equality against the fields set in onCreateView, so each view must
     * be assigned there before it can be matched.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mMapTypeArea)
                showSelMapDialog();
            else if (v == mChangeLanguageArea)
                showSelLangDialog();
            else if (v == mChangeTaxiServiceArea)
                getActivity().showCountriesList(1);
            else if (v == mDeleteProfileArea) {
                // The request is sent only from the confirm callback; the progress shown here is
                // hidden in handleMessage when the H_PSGR_DELETE_PROFILE reply arrives.
                DialogUtil.showMessageOkCancelDialog(getActivity(), getString(R.string.setting_confirm_delete), true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress();
                        startNetworkService(RequestIntentBuilder.deleteProfile(getActivity()));
                    }
                });
            } else if (v == mOsmMapTextView) {
                // Storing comes before onMapTypeChanged because that method re-reads the value
                // from preferences; in the reverse order the label would show the previous type.
                mPreferencesUtils.setMapType(1);
                hideSelMapDialog();
                onMapTypeChanged();
            } else if (v == mYandexMapTextView) {
                mPreferencesUtils.setMapType(2);
                hideSelMapDialog();
                onMapTypeChanged();
            } else if (v == mGoogleMapTextView) {
                mPreferencesUtils.setMapType(3);
                hideSelMapDialog();
                onMapTypeChanged();
            } else if (v == mGoogleSatelliteTextView) {
                mPreferencesUtils.setMapType(4);
                hideSelMapDialog();
                onMapTypeChanged();
            } else if (v == mMDBackgroundArea)
                hideSelMapDialog();
            else if (v == mDefaultLanguageArea) {
                // The code is written to preferences first, so it is already stored when the
                // locale is reinitialized and the app restarts to settings.
                App.app.preferences.setInterfaceLanguage(getString(R.string.language_code_default));
                App.app.initLocale();
                BaseAppUtils.restartApplicationToSettings(getActivity());
            } else if (v == mRussianLanguageArea) {
                App.app.preferences.setInterfaceLanguage(getString(R.string.language_code_russian));
                App.app.initLocale();
                BaseAppUtils.restartApplicationToSettings(getActivity());
            } else if (v == mEnglishLanguageArea) {
                App.app.preferences.setInterfaceLanguage(getString(R.string.language_code_english));
                App.app.initLocale();
                BaseAppUtils.restartApplicationToSettings(getActivity());
            } else if (v == mPortugalLanguageArea) {
                App.app.preferences.setInterfaceLanguage(getString(R.string.language_code_portugal));
                App.app.initLocale();
                BaseAppUtils.restartApplicationToSettings(getActivity());
            } else if (v == mEstonianLanguageArea) {
                App.app.preferences.setInterfaceLanguage(getString(R.string.language_code_estonian));
                App.app.initLocale();
                BaseAppUtils.restartApplicationToSettings(getActivity());
            } else if (v == mMongolianLanguageArea) {
                App.app.preferences.setInterfaceLanguage(getString(R.string.language_code_mongolian));
                App.app.initLocale();
                BaseAppUtils.restartApplicationToSettings(getActivity());
            }
            else if (v == mUzbekLanguageArea) {
                App.app.preferences.setInterfaceLanguage(getString(R.string.language_code_uzbek));
                App.app.initLocale();
                BaseAppUtils.restartApplicationToSettings(getActivity());
            }
            else if (v == mCzechLanguageArea) {
                // Uses the literal "cs" rather than a resource; getLanguageNameByLanguageCode and
                // showCheckMark compare against the same literal, so all three must change
                // together.
                App.app.preferences.setInterfaceLanguage("cs");
                App.app.initLocale();
                BaseAppUtils.restartApplicationToSettings(getActivity());
            } else if (v == mBackgroundArea)
                hideSelLangDialog();
        }
    };

    /**
     * Uses the same trimmed, case-insensitive, first-match order as getLanguageNameByLanguageCode;
     * if the stored code matches none of the branches, no checkmark is made visible.
     */
    private void showCheckMark() {
        String language = App.app.preferences.getInterfaceLanguage();

        if (language.trim().equalsIgnoreCase(getString(R.string.language_code_russian)))
            mRussianLanguageCheckBox.setVisibility(View.VISIBLE);
        else if (language.trim().equalsIgnoreCase(getString(R.string.language_code_english)))
            mEnglishLanguageCheckBox.setVisibility(View.VISIBLE);
        else if (language.trim().equalsIgnoreCase(getString(R.string.language_code_portugal)))
            mPortugalLanguageCheckBox.setVisibility(View.VISIBLE);
        else if (language.trim().equalsIgnoreCase(getString(R.string.language_code_estonian)))
            mEstonianLanguageCheckBox.setVisibility(View.VISIBLE);
        else if (language.trim().equalsIgnoreCase(getString(R.string.language_code_mongolian)))
            mMongolianLanguageCheckBox.setVisibility(View.VISIBLE);
        else if (language.trim().equalsIgnoreCase(getString(R.string.language_code_uzbek)))
            mUzbekLanguageCheckBox.setVisibility(View.VISIBLE);
        else if (language.trim().equalsIgnoreCase("cs"))
            mCzechLanguageCheckBox.setVisibility(View.VISIBLE);
        else if (language.trim().equalsIgnoreCase(getString(R.string.language_code_default)))
            mDefaultLanguageCheckBox.setVisibility(View.VISIBLE);
    }
}

/*
 * Shows one taxi service's name and a call button per phone number. Each button dials the raw
 * number at the same index as its label. Incoming messages are ignored.
 */
package est.taxi.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import est.taxi.android.R;
import est.taxi.android.json.TaxiServiceInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.utils.BaseAppUtils;

public class FTaxiCatalogDetails extends FBaseFragment {

    private LinearLayout mPhonesArea;
    private TaxiServiceInfo mTaxiService;
    private TextView mServiceName;

    public FTaxiCatalogDetails(TaxiServiceInfo taxiService) {
        mTaxiService = taxiService;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = onCreateView(inflater, container, R.layout.fr_taxi_service_details);
        mServiceName = (TextView) v.findViewById(R.id.fr_taxi_service_details_name);
        mPhonesArea = (LinearLayout) v.findViewById(R.id.fr_taxi_service_details_phones);
        // Needs both views bound first, since it fills the name and adds buttons to the phones
        // area.
        initCallButtons();
        return v;
    }

    @Override
    public void handleMessage(BMessage mes) {

    }

    private void initCallButtons() {
        mServiceName.setText(mTaxiService.getServiceName());

        // Labels come from getServicePhones and dialled numbers from getRawPhone at the same
        // index, so the two must line up. For example, button i shows phone i and dials raw phone
        // i.
        for (int i = 0; i < mTaxiService.getServicePhones().size(); i++) {
            String s = mTaxiService.getServicePhones().get(i);
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.ad_call_button, null);
            ((TextView) item.findViewById(R.id.ad_call_button_name)).setText(s);
            // Copied into a final local per iteration so that each button's handler dials its own
            // number.
            final String rawPhone = mTaxiService.getRawPhone(i);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaseAppUtils.callPhoneNumber(getActivity(), rawPhone);
                }
            });
            mPhonesArea.addView(item);
        }

    }

}

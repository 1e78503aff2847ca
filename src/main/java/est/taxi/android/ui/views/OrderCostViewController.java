/*
 * Fills a cost plate showing one of three areas for an order's calculated cost: discount only,
 * cost with discount, or cost without discount. It also toggles a double-rate area and the plate
 * background. setCostPlateData hides all three areas, picks one from the cost, the discount and
 * whether a details breakdown exists, and calls findMainFields. That method rebinds the four text
 * fields to the views inside the chosen area. So the fields always point into the area last shown.
 * When details carry a breakdown, the final cost becomes clickable and opens the details. onStop
 * drops the field references, and the next setCostPlateData rebinds them.
 */
package est.taxi.android.ui.views;

import android.view.View;
import android.widget.LinearLayout;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.ui.fragments.FBaseFragment;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.CurrencyFormatUtils;

public class OrderCostViewController {

  private LinearLayout mDoubleRateArea;

  private LinearLayout mDiscountOnlyArea;
  private LinearLayout mCostWihDiscountArea;
  private LinearLayout mCostWithoutDiscountArea;



  private View mRootMainCostPlateView;

  /**
   * Reassigned by findMainFields on each data update; null when the chosen area has no view with
   * the matching id.
   */
  private HeaderTextView preCost;

  private HeaderTextView discount;

  private HeaderTextView finalCost;

  private HeaderTextView distance;

  public OrderCostViewController(View v) {
    mRootMainCostPlateView = v;
    mDoubleRateArea = (LinearLayout) v.findViewById(R.id.in_cost_plate_double_rate_area);

    mDiscountOnlyArea = (LinearLayout) v.findViewById(R.id.in_cost_plate_discount_only_area);
    mCostWihDiscountArea = (LinearLayout) v.findViewById(R.id.in_cost_plate_discount_and_cost_area);
    mCostWithoutDiscountArea = (LinearLayout) v.findViewById(R.id.in_cost_plate_cost_area);
  }

  public void setDoubleRateEnabled(boolean enabled) {
    if (enabled) {
      mDoubleRateArea.setVisibility(View.VISIBLE);
    } else {
      mDoubleRateArea.setVisibility(View.GONE);
    }
  }

  public void setBackgroundIsVisible(boolean visible) {
      if (visible) {
          mRootMainCostPlateView.setBackgroundResource(R.drawable.bg_grey_translucent_bottom_half);
      } else {
          mRootMainCostPlateView.setBackgroundResource(R.drawable.color_transparent);
      }
  }

    /**
     * Hides every area before choosing one, so at most one area is visible after the call.
     */
    public void setCostPlateData(final FBaseFragment frag, double curDiscount, double curCost, Long curDistance, PsgrLocale locale, final PsgrCalcCostResult details) {

        mDiscountOnlyArea.setVisibility(View.GONE);
        mDiscountOnlyArea.setVisibility(View.GONE);
        mCostWihDiscountArea.setVisibility(View.GONE);
        mCostWithoutDiscountArea.setVisibility(View.GONE);



        // Zero cost shows only the discount area, and only when the discount is non-zero. Example:
        // cost 0 and discount 50 shows 50. Cost 0 and discount 0 leaves all areas hidden.
        if (curCost == 0) {
            if (curDiscount != 0){
                findMainFields(frag, mDiscountOnlyArea, details);
                mDiscountOnlyArea.setVisibility(View.VISIBLE);
                discount.setText(CurrencyFormatUtils.getSpannableFormatedCurrency(locale.getCountryCode(), curDiscount));
            }
            return;
        }



      // This branch needs a discount and no details breakdown. Otherwise the plain cost area is
      // used, with the discount still subtracted.
      if (curDiscount != 0 && (details == null || details.getDetails() == null)) {

          findMainFields(frag, mCostWihDiscountArea, details);
          mCostWihDiscountArea.setVisibility(View.VISIBLE);

          preCost.setText(CurrencyFormatUtils.getSpannableFormatedCurrency(locale.getCountryCode(), curCost));
          // Any remainder under 0.1, including a negative one, is shown as 0. Example: cost 300
          // and discount 300 shows 0, while cost 300 and discount 50 shows 250.
          if (curCost - curDiscount < .1) {
              finalCost.setText(CurrencyFormatUtils.getSpannableFormatedCurrency(locale.getCountryCode(), 0L));
          } else {
              finalCost.setText(CurrencyFormatUtils.getSpannableFormatedCurrency(locale.getCountryCode(), (curCost - curDiscount)));
          }
          // A null distance leaves the distance text as it was.
          if (curDistance != null) {
              distance.setText(BaseAppUtils.metersToKm(curDistance.longValue()));
          }

          if (discount != null && curDiscount != 0) {
              if (locale == null) {
                  locale = new PsgrLocale(null);
              }
              discount.setText(CurrencyFormatUtils.getSpannableFormatedCurrency(locale.getCountryCode(), curDiscount));
          }
      } else {
          findMainFields(frag, mCostWithoutDiscountArea, details);
          mCostWithoutDiscountArea.setVisibility(View.VISIBLE);
          // Example: cost 300 and discount 400 gives -100, which is clamped to 0.
          double cost = (curCost - curDiscount);
          if (cost < 0) {
              cost = 0;
          }
          finalCost.setText(CurrencyFormatUtils.getSpannableFormatedCurrency(locale.getCountryCode(), cost));

          if (curDistance != null) {
              distance.setText(BaseAppUtils.metersToKm(curDistance.longValue()));
          }
      }

  }

  /**
   * Lookups are limited to the given area, so views with the same ids in the other areas are not
   * picked up.
   */
  private void findMainFields(final FBaseFragment frag, View v, final PsgrCalcCostResult details) {
      preCost = (HeaderTextView) v.findViewById(R.id.in_cost_plate_precost_value);
      discount = (HeaderTextView) v.findViewById(R.id.in_cost_plate_discount_value);
      finalCost = (HeaderTextView) v.findViewById(R.id.in_cost_plate_cost_value);
      distance = (HeaderTextView) v.findViewById(R.id.in_cost_plate_distance);
      
      if (finalCost != null) {
          if (details != null && details.getDetails() != null) {
              // The click handler captures details and frag and opens the breakdown through the
              // activity returned by App.app.getAct().
              finalCost.setBackgroundResource(R.drawable.sum_button);
              finalCost.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      App.app.getAct().showOrderCostDetails(details, frag);                  
                  }
              });
          } else {
              // Clears the background and listener so a view bound earlier with details does not
              // stay clickable.
              finalCost.setBackgroundResource(0);
              finalCost.setOnClickListener(null);
          }
      }
      
      
  }

    /**
     * setCostPlateData must be called again before the fields are used, since it rebinds them.
     */
    public void onStop() {
        // release view references
        preCost = null;
        discount = null;
        finalCost = null;
        distance = null; 
    }
}

/*
 * Lets the passenger pick a preorder time on three wheels (day, hour, five-minute step) and writes
 * it to the order template when OK is pressed. While the fragment is resumed, a runnable re-posted
 * every three seconds reads the session's server time, displays it, and derives the earliest
 * allowed time, 20 minutes ahead, into mMinHourValue and mMinMinutesValue. The day wheel's
 * listener turns the hour and minute wheels on or off. For day index 1, updateWheelDisabledAreas
 * disables hours and minutes before that earliest time and moves the wheels past them. selectDate
 * turns the wheel positions back into milliseconds and rejects times not beyond the earliest
 * bound.
 */
package est.taxi.android.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.models.BMessage;
import est.taxi.android.ui.components.WheelDaysAdapter;
import est.taxi.android.utils.DialogUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FCreateOrderPreorder extends FBaseFragment {
    
    private static final String TAG = "PreorderSetTimeFragment";
    
    private WheelView mDaysWheel;
    private WheelView mHoursWheel;
    private WheelView mMinutesWheel;
    
    private PsgrSessionParam mSessionParam;
    
    private WheelDaysAdapter mDaysAdapter;
    private NumericWheelAdapter mHoursAdapter;
    private ArrayWheelAdapter<String> mMinutesAdapter;
    
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment; the time refresh runs there.
     */
    private Handler mHandler = new Handler();
    
    private TextView mCurrentServerTime;
    
    private Button mOkButton;
    
    /**
     * Milliseconds between runs of mUpdateCurrentServerTimeRunnable.
     */
    private static final int TIME_UPDATE_PERIOD = 3000;
    
    /**
     * Earliest allowed hour and minute at the session's offset, rewritten on each timer tick and
     * read by updateWheelDisabledAreas.
     */
    private int mMinHourValue = 0;
    private int mMinMinutesValue = 0;
    
    /**
     * Last day-wheel index handled by onDayWheelSelected among 0, 1 and 2; other indexes leave it
     * unchanged. Only value 1 makes updateWheelDisabledAreas add disabled ranges.
     */
    private int mSelectedDay = 0;
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (v == mOkButton) {
                // Day index 0 and any index above 2 clear the order time with zeros. Indexes 1 and
                // 2 keep the screen open with an error dialog when selectDate refuses the time.
                switch (mDaysWheel.getCurrentItem()) {
                    case 0:
                        App.app.client.getOrderTemplate().setOrderTime(0, 0);
                        popBackStack();
                        break;
                        
                    case 1:
                    case 2:
                        if (selectDate()) {
                            popBackStack();
                        } else {
                            DialogUtil.showMessageOkDialog(getActivity(), getString(R.string.preorder_error_time_selected));
                        }
                        break;

                    default:
                        App.app.client.getOrderTemplate().setOrderTime(0, 0);
                        popBackStack();
                        break;
                }
            }
        }

    };
    
    /**
     * Select current wheels values.
     *
     */
    private boolean selectDate() {
        // Sums the day adapter's start-of-day value, whole hours and five-minute steps. For
        // example, hour 14 and minute index 6 add 50,400,000 + 1,800,000 = 52,200,000 ms.
        long currentSelectedDate = 0;
        
        currentSelectedDate += mDaysAdapter.getDayStartInMillis(mDaysWheel.getCurrentItem());
        
        currentSelectedDate += mHoursWheel.getCurrentItem() * 60 * 60 * 1000;
        currentSelectedDate += mMinutesWheel.getCurrentItem() * 5 * 60 * 1000;
        
        // The session's timezone offset in milliseconds is subtracted before the value is compared
        // with getServerCurrentTime and stored; the same offset goes to setOrderTime as an int.
        currentSelectedDate = currentSelectedDate - mSessionParam.getTimezone();
        
        // Only times strictly later than server time plus 20 minutes are stored. An exactly equal
        // time is rejected, and a rejected time leaves the order template untouched.
        if (currentSelectedDate > getServerCurrentTime() + 20 * 60 * 1000) {
            App.app.client.getOrderTemplate().setOrderTime(currentSelectedDate, (int)mSessionParam.getTimezone());
            return true;
        }
        return false;
    };
    
    private OnWheelChangedListener mOnWheelsChangedListener = new OnWheelChangedListener() {
        
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Minute changes need no action. Hour changes re-apply the limits, because the minute
            // limit depends on whether the chosen hour equals the earliest hour.
            if (wheel == mDaysWheel) {
                onDayWheelSelected(newValue);
                
            } else if (wheel == mHoursWheel) {
                updateWheelDisabledAreas();
            }
        }
    };
    
    /**
     * Index 0 disables the hour and minute wheels. Index 1 enables them and applies the
     * earliest-time limits, and index 2 enables them with no limits. Any other index only disables
     * the wheels and keeps the previous mSelectedDay.
     */
    private void onDayWheelSelected(int day) {
        switch (day) {
            case 0:
                mSelectedDay = 0;
                mHoursWheel.setEnabled(false);
                mMinutesWheel.setEnabled(false);
                break;
                
            case 1:
                mSelectedDay = 1;
                mHoursWheel.setEnabled(true);
                mMinutesWheel.setEnabled(true);
                mHoursAdapter.clearDisables();
                mMinutesAdapter.clearDisables();
                updateWheelDisabledAreas();
                break;
                
            case 2:
                mSelectedDay = 2;
                mHoursAdapter.clearDisables();
                mMinutesAdapter.clearDisables();
                mHoursWheel.setEnabled(true);
                mMinutesWheel.setEnabled(true);
                break;

            default:
                mHoursWheel.setEnabled(false);
                mMinutesWheel.setEnabled(false);
                break;
        }
    }
    
    private Runnable mUpdateCurrentServerTimeRunnable = new Runnable() {
        
        @Override
        public void run() {
            long currentServerTime = getServerCurrentTime();
            // When the session JSON is empty, the calendar and both formatters keep the device's
            // default zone.
            boolean useTimezone = !mSessionParam.isEmptyJSONObject();
            
            TimeZone server = TimeZone.getTimeZone("UTC");
            // A raw offset on a UTC zone gives a fixed-offset zone with no daylight rules, so the
            // hour and minute below are read at exactly the session's offset.
            server.setRawOffset((int)mSessionParam.getTimezone());
            
            // earliest allowed preorder time is 20 minutes ahead
            Calendar minimalPreorderCalendar = new GregorianCalendar();
            minimalPreorderCalendar.setTimeInMillis(currentServerTime + 20 * 60 * 1000);
            
            if (useTimezone) {
                minimalPreorderCalendar.setTimeZone(server);
            }
            
            // For example, a server time of 14:17 at the session's offset gives 14 and 37.
            mMinHourValue = minimalPreorderCalendar.get(Calendar.HOUR_OF_DAY);
            mMinMinutesValue = minimalPreorderCalendar.get(Calendar.MINUTE);
            mDaysAdapter.refresh(currentServerTime + 20 * 60 * 1000);
            
            DateTimeFormatter fmt1 = DateTimeFormat.forPattern("dd ");
            DateTimeFormatter fmt2 = DateTimeFormat.forPattern(", HH:mm");
            
            if (useTimezone) {
                int tz = (int)mSessionParam.getTimezone();
                DateTimeZone dtz = DateTimeZone.forOffsetMillis(tz);
                fmt1 = fmt1.withZone(dtz);
                fmt2 = fmt2.withZone(dtz);
            }
            
            // The month is always taken at the session's offset, even when the formatters keep the
            // default zone. monthOfYear is 1-based, hence the minus one when indexing months.
            DateTime dt = new DateTime(currentServerTime, DateTimeZone.forOffsetMillis((int)mSessionParam.getTimezone()));
            int month = dt.monthOfYear().get();
            
            // Joins the day number, the month name and the time, for example "05 " + name + ",
            // 14:17".
            String date = fmt1.print(currentServerTime) +
                    months[month - 1] +
                    fmt2.print(currentServerTime);
            
            mCurrentServerTime.setText(date);
            
            // Limits are re-applied only for day index 1 and not while the day wheel is being
            // dragged, so the moving earliest time can push the hour and minute wheels forward.
            if ((!mDaysWheel.isScrolling()) && (mDaysWheel.getCurrentItem() == 1)) {
                updateWheelDisabledAreas();
            }
            
            // The runnable keeps itself going by re-posting; onPause removing the callback is what
            // stops it.
            mHandler.postDelayed(this, TIME_UPDATE_PERIOD);
        }

    };
    /**
     * Month names from R.array.months, indexed by month number minus one, so the array needs
     * twelve entries.
     */
    String[] months;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, R.layout.fr_preorder);
        
        mDaysWheel = (WheelView) view.findViewById(R.id.fr_preoprder_day_wheel);
        mDaysWheel.addChangingListener(mOnWheelsChangedListener);
        mDaysWheel.setVisibleItems(3);
        mHoursWheel = (WheelView) view.findViewById(R.id.fr_preoprder_hours_wheel);
        mHoursWheel.addChangingListener(mOnWheelsChangedListener);
        mHoursWheel.setCyclic(true);
        mMinutesWheel = (WheelView) view.findViewById(R.id.fr_preoprder_minutes_wheel);
        mMinutesWheel.addChangingListener(mOnWheelsChangedListener);
        mMinutesWheel.setCyclic(true);
        mOkButton = (Button) view.findViewById(R.id.fr_preoprder_ok_button);
        mOkButton.setOnClickListener(mOnClickListener);
        
        mCurrentServerTime = (TextView) view.findViewById(R.id.fr_preorder_current_server_time);
        
        // months and mSessionParam must be set before initWheels and before onResume starts the
        // runnable, since both read them.
        months = inflater.getContext().getResources().getStringArray(R.array.months);
        
        mSessionParam = App.app.client.getPsgrSessionParam();
        
        initWheels();
        
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Posted without delay, so the time and the limits are computed as soon as the screen
        // resumes.
        mHandler.post(mUpdateCurrentServerTimeRunnable);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mUpdateCurrentServerTimeRunnable);
    }
    
    @Override
    public void handleMessage(BMessage mes) {

    }
    
    private void initWheels() {
        // initializing days wheel
        mDaysAdapter = new WheelDaysAdapter(getActivity(), mSessionParam);
        
        mDaysWheel.setViewAdapter(mDaysAdapter);
        // Runs while the hour and minute adapters are still null; index 0 touches only the wheels,
        // so no adapter is needed yet.
        onDayWheelSelected(0);

        // The first day refresh uses 30 minutes ahead (20 + 10); the first timer tick replaces it
        // with 20.
        mDaysAdapter.refresh(getServerCurrentTime() + 20 * 60 * 1000 + 10 * 60 * 1000);

        // initializing hours wheel
        mHoursAdapter = new NumericWheelAdapter(getActivity(), 0, 23);
        mHoursAdapter.setItemResource(R.layout.ad_time);
        mHoursAdapter.setItemTextResource(R.id.ad_time_time);
        mHoursWheel.setViewAdapter(mHoursAdapter);
        
        // initializing minutes wheel
        String[] minutes = new String[12];
        // Twelve labels from "00" to "55". The wheel index times 5 equals the minute, which
        // selectDate relies on.
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = String.format("%02d", i * 5);
        }
        
        mMinutesAdapter = new ArrayWheelAdapter<String>(getActivity(), minutes);
        mMinutesAdapter.setItemResource(R.layout.ad_time);
        mMinutesAdapter.setItemTextResource(R.id.ad_time_time);
        mMinutesWheel.setViewAdapter(mMinutesAdapter);
    }
    
    private void updateWheelDisabledAreas() {
        mHoursAdapter.clearDisables();
        mMinutesAdapter.clearDisables();
        
        if (mSelectedDay == 1) {
            int fakeMinHour = mMinHourValue;
            int fakeMinMinutes = mMinMinutesValue;
            boolean isEndOfHour = false;
            
            // A minimum of 55 or more has no later slot in the same hour, so the limit moves to
            // the next hour at minute 0, with 23 wrapping to 0, and the day adapter is refreshed
            // 25 minutes ahead. For example, 14:57 disables hours 0–14 and adds no minute limit.
            if (fakeMinMinutes >= 55) {
                long currentServerTime = getServerCurrentTime() + 20 * 60 * 1000 + 5 * 60 * 1000;
                mDaysAdapter.refresh(currentServerTime);
                fakeMinHour = (fakeMinHour == 23 ? 0 : fakeMinHour + 1);
                fakeMinMinutes = 0;
                isEndOfHour = true;
            }
            
            // Hours before the earliest hour are disabled. If the wheel sits inside that range, it
            // jumps to the earliest hour.
            AbstractWheelTextAdapter.Range hours = new AbstractWheelTextAdapter.Range(0, fakeMinHour - 1);
            mHoursAdapter.addDisables(hours);
            
            if (hours.match(mHoursWheel.getCurrentItem())) {
                mHoursWheel.setCurrentItemAnimated(fakeMinHour);
                
                if (!isEndOfHour) {
                    // Minute indexes up to fakeMinMinutes/5 are disabled and the wheel moves one
                    // past them. For example, 14:37 disables indexes 0–7 (00–35) and selects 8
                    // (40). Because minimums of 55 and up are handled above, the target never
                    // exceeds index 11.
                    AbstractWheelTextAdapter.Range minutes = new AbstractWheelTextAdapter.Range(0, fakeMinMinutes / 5);
                    mMinutesAdapter.addDisables(minutes);
                    
                    if (minutes.match(mMinutesWheel.getCurrentItem())) {
                        mMinutesWheel.setCurrentItemAnimated(fakeMinMinutes / 5 + 1);
                    }
                }
                
            } else {
                // When the hour wheel already sits at the earliest hour, the same minute limit
                // applies; later hours keep every minute.
                if (mHoursWheel.getCurrentItem() == fakeMinHour) {
                    if (!isEndOfHour) {
                        AbstractWheelTextAdapter.Range minutes = new AbstractWheelTextAdapter.Range(0, fakeMinMinutes / 5);
                        mMinutesAdapter.addDisables(minutes);
                        
                        if (minutes.match(mMinutesWheel.getCurrentItem())) {
                            mMinutesWheel.setCurrentItemAnimated(fakeMinMinutes / 5 + 1);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Adds a fixed 60,000 ms to the session's server time whenever the session parameters are
     * non-empty; with an empty object the raw value is returned.
     */
    public long getServerCurrentTime() {
        boolean useTimezone = !mSessionParam.isEmptyJSONObject();
        return mSessionParam.getCurrentServerTime() + (useTimezone ? 60000 : 0);
    }
}

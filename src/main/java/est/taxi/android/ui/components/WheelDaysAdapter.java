/*
 * Supplies the three rows of a wheel picker for choosing the day of a preorder. Row 0 shows the
 * fixed near-time string. Rows 1 and 2 show dates built by refresh from a server time, shifted by
 * the session's timezone offset. Until refresh has run, rows 1 and 2 have null text.
 * getDayStartInMillis turns a row index into the start of that day using the same time and offset.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import est.taxi.android.R;
import est.taxi.android.json.PsgrSessionParam;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class WheelDaysAdapter extends AbstractWheelTextAdapter {
	public static final int START_DAYS = 1;
	private String nearTime;
	private String[] comments ;
	private boolean nextDay = false;
	private long mServerTime;
	private PsgrSessionParam mParams;
	String[] months ;
	String[] weakDays;
	
    public WheelDaysAdapter(Context ctx, PsgrSessionParam params) {
         super(ctx, R.layout.ad_day, NO_RESOURCE);	 
         mParams = params;
         nearTime = ctx.getString(R.string.preorder_near_time);
         comments = new String[3];
         months = ctx.getResources().getStringArray(R.array.months);
         weakDays = ctx.getResources().getStringArray(R.array.weakdays);
         setItemTextResource(R.id.ad_day_name); 
    }
    
    
    /**
     * Row i is dated mServerTime plus (i - 1) days, so row 1 is the server's current day and row 2
     * is the next day. Listeners are notified once all rows are rebuilt.
     */
    public void refresh(long time) {
    	DateTimeFormat.forPattern("dd MMMM, EEEE").withZone(DateTimeZone.forOffsetMillis((int)mParams.getTimezone()));
    	mServerTime = time;
    	for(int i = 0; i < comments.length; i++){
    		if(i == 0) {
    			comments[i] = null;
    		} else {
    		   // The timezone value from the params is cast to int and used as a fixed millisecond
    		   // offset for the date fields.
    		   DateTime dt = new DateTime(mServerTime + (i - 1) * 1000 * 60 * 60 * 24, DateTimeZone.forOffsetMillis((int)mParams.getTimezone()));
    	       int day = dt.dayOfMonth().get();
    	       int dayWeek = dt.dayOfWeek().get();
    	       int month = dt.monthOfYear().get();
    	       
    	       String s ;
    	       if( day >= 10) { //FIXME потенциально опасно, кое что поменять на локали
    	    	   s = day + "";
    	       } else {
    	    	   s ="0" + day;
    	       }
    	       
    	       // Joda months run 1 to 12 and weekdays 1 (Monday) to 7, hence the minus one for the
    	       // array indexes. A day of 5 is padded to "05", giving "05 " + months[m-1] + ", " +
    	       // weakDays[d-1].
    	       comments[i] = (s) + " " + months[month-1] + ", " + weakDays[dayWeek-1];
    		}
    	}
    	notifyDataChangedEvent();
    }
    
    public long getDayStartInMillis(int index) {
    	// Row 1 uses the stored server time and row 2 adds one day. Then the offset is added and
    	// the value is cut down to a whole multiple of 86,400,000. For example, time 90,000,000
    	// with offset 0 and index 1 gives 86,400,000. The result keeps the offset added; it is not
    	// converted back.
    	long dayInServerTimeDayMs = mServerTime + (index - 1) * 1000 * 60 * 60 * 24;
    	long dayInClientTimeMs = dayInServerTimeDayMs + mParams.getTimezone();
    	long dayStartInClientTimeMs = (dayInClientTimeMs) - (dayInClientTimeMs % (1000 * 60 * 60 * 24));
    	return dayStartInClientTimeMs;
    }
    
    


    
    
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		
		View view = super.getItem(index, cachedView, parent);
		TextView dayNumber = (TextView) view.findViewById(R.id.ad_day_val);
		// Only the name text is used, so the separate day-number view is always hidden.
		dayNumber.setVisibility(View.GONE);
		return view;
	}
	
   
     @Override
     public int getItemsCount() {
              // The wheel always has three rows, the length of comments.
              return comments.length;
     }
    
     @Override
     protected CharSequence getItemText(int index) {
    	 if (index == 0)
    		 return nearTime;
         return comments[index];
     }
}

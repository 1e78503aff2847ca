/*
 * Renders a vehicle plate string into a bitmap. The text is tried against a list of plate
 * patterns, the index of the first match picks a background from a four-entry drawable list, and
 * the text is drawn onto a mutable copy of that background. The small and big entry points differ
 * only in their drawables and in a scale factor, 1 or 3, that multiplies every text size and dip
 * offset. Two pattern indexes split the plate into parts plus a region, five draw the whole text
 * left-aligned, and unmatched text is centred on the generic background.
 */
package est.taxi.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;

import est.taxi.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pattern index drives the switch in getCarNumberImage, so reordering patterns means
 * renumbering its cases. The first two are unanchored and expect the region in square brackets
 * after the main part; group 1 is the main part and group 2 the region.
 */
public class DrawingUtils {

	/* Regular expressions for determining car plates type */
	private static Pattern[] patterns = new Pattern[]{
		/* #0 Russia std */ Pattern.compile("([А-Я]\\d{3}[А-Я]{2})\\[(\\d{2,3})\\]"), // A123AA 77
		/* #1 Russia transit */ Pattern.compile("([А-Я]{2}\\d{3}[А-Я])\\[(\\d{2,3})\\]"), // AA123A 177
																
		/* #2 Belarus std */ Pattern.compile("^\\d{4}[A|B|E|I|K|M|H|O|P|C|T|X]{2}-\\d{1}$"), // 1234AA-1
		/* #3 Belarus */ Pattern.compile("^[A|B|E|I|K|M|H|O|P|C|T|X]{2}\\d{4}-\\d{1}$"), // AA1234-1
		/* #4 Belarus */ Pattern.compile("^[A|B|E|I|K|M|H|O|P|C|T|X]{2}-\\d{5}$"), // AT-12345
		/* #5 Belarus */ Pattern.compile("^\\d{1}[A|B|E|I|K|M|H|O|P|C|T|X]{2}T\\d{4}$"), // 1AAT1234
		/* #6 Belarus */ Pattern.compile("^\\d{1}TAX\\d{4}$"), // 1TAX1234
	};
	
	public static Bitmap getSmallCarNumberImage(Context context, String carNumber) {
		// getCarNumberImage reads fixed positions: 0 for unmatched text, 1 and 2 for the split
		// layouts, 3 for the whole-text layouts.
		int[] placeholderList = new int[] {
				R.drawable.bg_car_number_small_undefined, // #0
				R.drawable.bg_car_number_small_rus, // #1
				R.drawable.bg_car_number_small_rus_transit, // #2
				R.drawable.bg_car_number_small_by, // #3
		};
		
		return getCarNumberImage(context, carNumber, placeholderList, 1f);
	}
	
	public static Bitmap getBigCarNumberImage(Context context, String carNumber) {
		int[] placeholderList = new int[] {
				R.drawable.bg_car_number_big_undefined, // #0
				R.drawable.bg_car_number_big_rus, // #1
				R.drawable.bg_car_number_big_rus_transit, // #2
				R.drawable.bg_car_number_big_by, // #3
		};
		
		// Scale 3 triples every size, e.g. leading letters at 14 dip × 3 = 42 dip.
		return getCarNumberImage(context, carNumber, placeholderList, 3f);
	}
	
	private static Bitmap getCarNumberImage(Context context, String carNumber, int[] placeholderList, float textSizeRate) {
		if (carNumber != null) {
			// Uppercasing first lets lowercase input match the uppercase-only patterns. Null
			// becomes empty text, which matches no pattern and gets the generic background with no
			// visible text.
			carNumber = carNumber.toUpperCase().trim();
		}
		else {
			carNumber = "";
		}
		
		int i;
		Matcher m = null;
		Rect bounds = new Rect();
		// If nothing matches, i ends at patterns.length, which no case handles, so control falls
		// through to the generic layout.
		for (i = 0; i < patterns.length; i++) {
    		m = patterns[i].matcher(carNumber);
    		if (m.find()) {
    			break;
    		}
    	}
    	
    	switch (i) {
    	case 0:
        case 1: {
        	// Russian plates
        	String dNumber = m.group(1).toUpperCase();
        	String city = m.group(2);
        	
        	String part1;
        	String part2;
        	String part3;
        	Bitmap numberBitmap;
        	if (i == 0) {
        		// Standard Russian
        		part1 = dNumber.substring(0, 1);
        		part2 = dNumber.substring(1, 4);
        		part3 = dNumber.substring(4);        		
        		numberBitmap = BitmapFactory.decodeResource(context.getResources(), placeholderList[1]);
        	} else {
        		// Russian transit
        		part1 = dNumber.substring(0, 2);
        		part2 = dNumber.substring(2, 5);
        		part3 = dNumber.substring(5);        		
        		numberBitmap = BitmapFactory.decodeResource(context.getResources(), placeholderList[2]);
        	}
        	
        	// Decoded resources are normally immutable, so drawing goes to a fresh ARGB_8888
        	// bitmap of the same size, with the background painted first.
        	Bitmap resultBitmap = DrawingUtils.createBitmap(numberBitmap.getWidth(), numberBitmap.getHeight(), Config.ARGB_8888);
    		Canvas canvas = new Canvas(resultBitmap);
    		
    		Paint paint = new Paint();
    		paint.setStyle(Style.FILL);
    		paint.setColor(0xFF353535);
    		paint.setTextSize(BaseAppUtils.dipToInt(context, 14) * textSizeRate);
    		paint.setAntiAlias(true);
    		paint.setTypeface(Typeface.DEFAULT_BOLD);
    		
    		// draw placeholder bg
    		canvas.drawBitmap(numberBitmap, 0, 0, new Paint());    		
    		
    		// measure first and/or transit letter(s)
    		paint.getTextBounds(part1, 0, part1.length(), bounds);
    		// The first two widths include a 5 dip × scale gap after each part; width3 has none.
    		int width1 = (int) (Math.abs(bounds.right - bounds.left) + BaseAppUtils.dipToInt(context, 5) * textSizeRate);
    		
    		// measure numbers
    		Paint paint2 = new Paint();
    		paint2.setStyle(Style.FILL);
    		paint2.setColor(0xFF353535);
    		paint2.setTextSize(BaseAppUtils.dipToInt(context, 17) * textSizeRate);
    		paint2.setAntiAlias(true);
    		paint2.setTypeface(Typeface.DEFAULT_BOLD);
    		paint2.getTextBounds(part2, 0, part2.length(), bounds);
    		
    		int width2 = (int) (Math.abs(bounds.right - bounds.left) + BaseAppUtils.dipToInt(context, 5) * textSizeRate);
    		// Read before bounds is reused for part3, so all three parts share one baseline: half
    		// the background height plus half the digit height.
    		int height = Math.abs(bounds.bottom - bounds.top);
    		
    		// measure last
    		paint.getTextBounds(part3, 0, part3.length(), bounds);
    		int width3 = Math.abs(bounds.right - bounds.left);
    		
    		// x is 15 dip plus 28, 26 or 24 dip, minus half the total width, plus the widths
    		// before the part. Example at scale 1, one pixel per dip, widths 20, 40 and 15:
    		// total/2 = 37, so the parts start at 6, 24 and 62.
    		canvas.drawText(part1, (BaseAppUtils.dipToInt(context, 15) * textSizeRate) + (BaseAppUtils.dipToInt(context, 28) * textSizeRate) - (width1 + width2 + width3) / 2, numberBitmap.getHeight() / 2 + height / 2, paint);
    		canvas.drawText(part2, (BaseAppUtils.dipToInt(context, 15) * textSizeRate) + (BaseAppUtils.dipToInt(context, 26) * textSizeRate) - (width1 + width2 + width3) / 2 + width1, numberBitmap.getHeight() / 2 + height / 2, paint2);
    		canvas.drawText(part3, (BaseAppUtils.dipToInt(context, 15) * textSizeRate) + (BaseAppUtils.dipToInt(context, 24) * textSizeRate) - (width1 + width2 + width3) / 2 + width1 + width2, numberBitmap.getHeight() / 2 + height / 2, paint);
    		
    		// region
    		paint.setTextSize(BaseAppUtils.dipToInt(context, 10) * textSizeRate);
    		paint.getTextBounds(city, 0, city.length(), bounds);
    		int width = Math.abs(bounds.right - bounds.left);
    		// The region is right-aligned 12 dip in from the right edge, with its baseline 15 dip
    		// above the bottom, both scaled.
    		canvas.drawText(city, (numberBitmap.getWidth() - width - BaseAppUtils.dipToInt(context, 12) * textSizeRate), (numberBitmap.getHeight() - BaseAppUtils.dipToInt(context, 15) * textSizeRate), paint);
    		
    		return resultBitmap;
        }
        // Belarus plates
        case 2:
        case 3:
        case 4:
        case 5:
        case 6: {
        	Paint paint2 = new Paint();
        	paint2.setStyle(Style.FILL);
        	paint2.setColor(0xFF353535);
        	paint2.setTextSize(BaseAppUtils.dipToInt(context, 16) * textSizeRate);
        	paint2.setAntiAlias(true);
        	paint2.setTypeface(Typeface.DEFAULT_BOLD);
        	paint2.getTextBounds(carNumber.toUpperCase(), 0, carNumber.length(), bounds);
        	
        	int heightB2 = Math.abs(bounds.bottom - bounds.top);
        	
        	Bitmap numberBitmap = BitmapFactory.decodeResource(context.getResources(), placeholderList[3]);
    		
    		Bitmap resultBitmap = DrawingUtils.createBitmap(numberBitmap.getWidth(), numberBitmap.getHeight(), Config.ARGB_8888);
    		Canvas canvas2 = new Canvas(resultBitmap);
    		
    		// draw placeholder bg
    		canvas2.drawBitmap(numberBitmap, 0, 0, new Paint());
    		
    		// draw car number
    		canvas2.drawText(carNumber.toUpperCase(), numberBitmap.getWidth() * 11 / 50, numberBitmap.getHeight() / 2 + heightB2 / 2, paint2);
    		
    		return resultBitmap;
        }
    	}
    	
		// undefined
		Paint paint2 = new Paint();
		paint2.setStyle(Style.FILL);
		paint2.setColor(0xFF353535);
		paint2.setTextSize(BaseAppUtils.dipToInt(context, 16) * textSizeRate);
		paint2.setAntiAlias(true);
		paint2.setTypeface(Typeface.DEFAULT_BOLD);
		paint2.getTextBounds(carNumber, 0, carNumber.length(), bounds);
		
		int widthB2 = Math.abs(bounds.right - bounds.left);
    	int heightB2 = Math.abs(bounds.bottom - bounds.top);
    	
    	Bitmap numberBitmap = BitmapFactory.decodeResource(context.getResources(), placeholderList[0]);
		
		Bitmap resultBitmap = DrawingUtils.createBitmap(numberBitmap.getWidth(), numberBitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas2 = new Canvas(resultBitmap);
		
		// draw placeholder bg
		canvas2.drawBitmap(numberBitmap, 0, 0, new Paint());
		
		// draw car number
		canvas2.drawText(carNumber, numberBitmap.getWidth() / 2 - widthB2 / 2, numberBitmap.getHeight() / 2 + heightB2 / 2, paint2);
		
		return resultBitmap;
	}
	
	/**
	 * Bitmap.createBitmap returns a new mutable bitmap, which Canvas needs as its drawing target.
	 */
	public static Bitmap createBitmap(int width, int height, Config config) {
		return Bitmap.createBitmap(width, height, config);
	}
}

// Stand-in for the kankan wheel widget library: the base of the text adapters, with the disabled ranges of the modified version.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each item is the layout itemResourceId (a bare TextView when NO_RESOURCE) whose TextView
 * itemTextResourceId (the item itself when NO_RESOURCE) shows getItemText. Items in an added Range
 * are disabled: their TextView is set disabled and the wheel skips them.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	public static final int NO_RESOURCE = 0;

	protected Context mContext;
	private int mItemResourceId;
	private int mItemTextResourceId;
	private final DataSetObservable mObservable = new DataSetObservable();
	private final List<Range> mDisables = new ArrayList<Range>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		mContext = context;
		mItemResourceId = itemResource;
		mItemTextResourceId = itemTextResource;
	}

	public void setItemResource(int itemResourceId) {
		mItemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		mItemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mItemResourceId == NO_RESOURCE ? new TextView(mContext)
					: LayoutInflater.from(mContext).inflate(mItemResourceId, parent, false);
		}
		TextView text = (TextView) (mItemTextResourceId == NO_RESOURCE ? view : view.findViewById(mItemTextResourceId));
		CharSequence value = getItemText(index);
		text.setText(value == null ? "" : value);
		text.setEnabled(isEnabled(index));
		return view;
	}

	@Override
	public boolean isEnabled(int index) {
		for (Range range : mDisables) {
			if (range.match(index)) return false;
		}
		return true;
	}

	public void addDisables(Range range) {
		mDisables.add(range);
		notifyDataChangedEvent();
	}

	public void clearDisables() {
		mDisables.clear();
		notifyDataChangedEvent();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	protected void notifyDataChangedEvent() {
		mObservable.notifyChanged();
	}

	/** Item indexes from..to, both included; empty when to is below from. */
	public static class Range {
		private final int mFrom;
		private final int mTo;

		public Range(int from, int to) {
			mFrom = from;
			mTo = to;
		}

		public boolean match(int index) {
			return index >= mFrom && index <= mTo;
		}
	}
}

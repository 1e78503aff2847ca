// Stand-in for the kankan wheel widget library: what a WheelView asks of its adapter.
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

	/** A disabled item is shown but the wheel never settles on it. */
	boolean isEnabled(int index);

	void registerDataSetObserver(DataSetObserver observer);
}

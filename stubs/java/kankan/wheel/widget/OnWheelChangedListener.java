// Stand-in for the kankan wheel widget library: the listener a WheelView tells when its current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}

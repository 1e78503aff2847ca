package est.map.view;

import android.graphics.Canvas;
import android.view.View;

public interface IEstMapView {

	/**
	 * Returns the implementation as a View, so it can be added to a layout.
	 */
	public View getYourSelf();
	/**
	 * Implementations also set the controller's view field to themselves.
	 */
	public void mountController(EstMapController c);
	public void unmountController();
	public EstMapController getController();
	
	// перерисовать содержимое канвы
	// нельзя вызывать напрямую, только после doInvalidate()
	public void renderMap(Canvas canvas, MapViewState state);
	
	// пометить canvas как требующий перерисовки
	// на Canvas вы не сможете нечего нарисовать, только пометить ее
	// поcле вызова doInvalidate() будет вызван метод renderMap(canvas, state)
	// для отрисовки канвы
	public void doInvalidate();
	
	// вызывается когда вьюха пауза
	public void doPause();
	
	// вызывается когда вьюха возобновляется
	public void doResume();
	
	// режим отрисовки
	public void setSimpleMode(boolean simpleMode);
	
}

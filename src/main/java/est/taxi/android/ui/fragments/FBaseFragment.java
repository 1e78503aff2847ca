/*
 * Serves as the base for the app's screens, which are plain objects and not framework fragments.
 * Each screen reaches the current activity through App.app, and the activity's show methods switch
 * between screens. onResume hides the keyboard and turns menu sliding on or off from the flags
 * returned by getBehavior. onPause hides the shared progress overlay. A screen can hold a
 * backFragment, which back navigation shows before falling back to the first menu item.
 */
package est.taxi.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import est.taxi.android.Act;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;

public abstract class FBaseFragment {
	
	View menuCommonButton;
	View backCommonButton;
    public FBaseFragment backFragment;

	
	static int BEH_NONE = 0;
	/**
	 * These are bit flags; getBehavior returns a mask that onResume tests with a bitwise AND.
	 */
	static int BEH_SLIDING_ENABLED = 1 << 0;
	
	public Act getActivity(){
		return  App.app.getAct();
	}
	
	public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	public abstract void handleMessage(BMessage mes); 

public PsgrTakeOrder getOrderTemplate(){
        return App.app.client.getOrderTemplate();
}

	/**
	 * Returns true only when a back screen was shown; false lets the caller handle the back press
	 * itself.
	 */
	public boolean onBackPressed() {
		boolean isBackPressedByChildFragment = false;
		
		if(backFragment != null) {
			getActivity().showCurrentFragment(backFragment);
			isBackPressedByChildFragment = true;
		}
		
		return isBackPressedByChildFragment;
	}
	
	public void onResume() {
		hideSoftKeyboard(getActivity());
		int beh = getBehavior();

		if ((BEH_SLIDING_ENABLED & beh) != 0) {
			getActivity().setSlidingEnabled( true );
		} else {
			getActivity().setSlidingEnabled (false);
		}
	}
	
	public void onPause() {
		hideProgress();
	}
	
	int getBehavior() {
		return BEH_NONE;
	}
	
	/**
	 * The intent is logged and then started as a service; a null intent is ignored and any
	 * exception is dropped silently.
	 */
	protected void startNetworkService(Intent i){
		if (i != null ) {
			try{
				Log.w("test",  "startNetworkService " + i.getAction() + " " + i.toString() + " " + String.valueOf(i.getExtras()));
				App.app.startService(i);
			}
			catch(Exception ex){ 
			}
		}
	}
	
	/**
	 * The progress frame and icon belong to the activity's layout, so any screen can toggle them.
	 * Clearing the animation stops the spinner as the frame is hidden.
	 */
	void hideProgress(){
		try{
			Act act = getActivity();
			if(act != null) {
				act.findViewById(R.id.fr_progress_frame).setVisibility(View.GONE);
				act.findViewById(R.id.fr_progress_icon).clearAnimation();
			}
		}
		catch(Exception ex){
			
		}
	}
	
	/**
	 * The rotation animation is loaded fresh each time and started on the icon; errors, such as
	 * missing views, are swallowed.
	 */
	void showProgress(){
		try{
			Act act = getActivity();
			if(act != null) {
				act.findViewById(R.id.fr_progress_frame).setVisibility(View.VISIBLE);
				Animation spinnerAnimation = AnimationUtils.loadAnimation(act, R.anim.anim_progress_rotation);
				act.findViewById(R.id.fr_progress_icon).startAnimation(spinnerAnimation);
			}
		}
		catch(Exception ex){
			
		}		
	}
	
	 
	public void  hideSoftKeyboard(Activity act){
		if (act == null)
			  return;
		InputMethodManager mgr =
			  (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's window token targets the whole activity window, whichever view has
		// focus.
		mgr.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
	}
	
	String getString(int id){
		return  App.app.getString(id);
	}
	
	/**
	 * Subclasses call this from their own onCreateView. The view is inflated without attaching it
	 * to container, and the menu and back buttons are optional in the layout.
	 */
	View onCreateView(LayoutInflater inflater, ViewGroup container, int idLayout) {
		View view = inflater.inflate(idLayout, container, false);
		menuCommonButton = view.findViewById(R.id.ivMenuButton);
		if(menuCommonButton != null) {
		  menuCommonButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                getActivity().toggleMenu(false);
			}
		  });
		}
		
		backCommonButton = view.findViewById(R.id.ivBackButton);
		if(backCommonButton != null) {
			backCommonButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popBackStack();
				}
			});
		}
		
        return view ;
      } 
	
	void hideMenuBackButton() {
	   if(menuCommonButton != null) { 	
	      menuCommonButton.setVisibility(View.GONE);
	   }
	   if(backCommonButton != null) {
		  backCommonButton.setVisibility(View.GONE);
	   }
	}
    /**
     * Returns this so a screen can be created and given its back screen in one expression.
     */
    public FBaseFragment setBackFragment(FBaseFragment back){
            backFragment = back;
            return this;
    }
    
    /**
     * Unlike onBackPressed, this never does nothing: without a back screen it opens the first menu
     * item.
     */
    void popBackStack() {

            if(backFragment != null) {
            	getActivity().showCurrentFragment(backFragment);
            }
            else {
            	getActivity().showFirstMenuItem();
            }
    }
	
   Resources getResources() {
	   return App.app.getResources();
   }
   
}

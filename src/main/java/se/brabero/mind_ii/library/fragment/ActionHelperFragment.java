package se.brabero.mind_ii.library.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import se.brabero.mind_ii.library.activity.ActionHelperCallback;
import se.brabero.mind_ii.library.activity.MActivity;

/** Retained fragment that keeps a reference to the current MActivity and the application context.
 */
public class ActionHelperFragment extends Fragment{
	
	private Context appContext;
	
	private MActivity activity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		storeActivity( activity );
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared under the same lock the getters use, so getFragmentSwitcher and getMActivity
		// return null from detach until the next attach.
		synchronized ( this ) {
			this.activity = null;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		
		// Null makes storeActivity fall back to getActivity(). The instance is retained, so
		// onCreate and helperCreated run on first creation only, not on each re-attach.
		storeActivity( null );
		
		if ( activity instanceof ActionHelperCallback ) {
			((ActionHelperCallback)activity).helperCreated();
		}
	}
	
	/**
	 * NB !!! It is possible that this can return null.
	 */
	public FragmentSwitcher getFragmentSwitcher() {
		
		FragmentSwitcher fragmentSwitcher = null;
		
		synchronized ( this ) {
			if ( this.activity != null ) {
				fragmentSwitcher = this.activity.getFragmentSwitcher();
			}
		}
		
		return fragmentSwitcher;
	}
	
	public void setAppContext(Context appContext) {
		synchronized ( this ) {
			this.appContext = appContext;
		}
		
	}

	public Context getAppContext() {
		synchronized ( this ) {
			return appContext;
		}
		
	}
	
	/**
	 * NB !!! It is possible that this can return null.
	 */
	public MActivity getMActivity() {
		synchronized ( this ) {
			return activity;
		}
	}
	
	private void setAppContext( Activity activity ) {
		Context appContext;
		appContext = activity.getApplicationContext();
		// A null application context keeps the previously stored one.
		if ( appContext != null ) {
			this.appContext = appContext;
		}
	}
	
	/**
	 * Stores the passed activity, or getActivity() when none is passed, if it is not null.
	 */
	private void storeActivity( Activity passedActivity ) {
		
		synchronized ( this ) {
			MActivity activity; 
			if ( passedActivity != null ) {
				// Throws ClassCastException if the activity is not an MActivity.
				activity = (MActivity) passedActivity;
			}
			else {
				activity = (MActivity) getActivity();
			}
			
			// A null activity leaves the stored activity and context unchanged.
			if ( activity != null  ) {
				this.activity = activity;
				setAppContext( activity );
			}
		}
	}
}

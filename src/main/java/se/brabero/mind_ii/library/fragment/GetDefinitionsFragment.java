package se.brabero.mind_ii.library.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import se.brabero.mind_ii.library.db.asynch.DefinitionCallBack;
import se.brabero.mind_ii.library.db.asynch.GetDefinitionsAsyncTask;
import se.brabero.mind_ii.library.player.model.Definitions;

/**
 * The GetDefinitionsFragment has the responsibility of retrieving the Definitions
 * and passing them to the attached activity.
 */
public class GetDefinitionsFragment extends Fragment implements DefinitionCallBack {

	private DefinitionCallBack definitionCallBack;
	private Definitions definitions = null;
	
	/**
	 * The activity must implement DefinitionCallBack, or the cast throws ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		//This activity is the calling activity, that are called onDefinitionsRetrieved from.
		definitionCallBack = (DefinitionCallBack)activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		definitionCallBack = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Retained, so definitions survive activity recreation. The task runs only until a result
		// has arrived; after that, the cached result goes straight to the new activity.
		if ( definitions == null ) {
			new GetDefinitionsAsyncTask( this , this ).execute();
		}
		else {
			definitionCallBack.onDefinitionsRetrieved(definitions);
		}
	}

	@Override
	public void onDefinitionsRetrieved(Definitions definitions) {
		this.definitions = definitions;
		//Pass back definitions to the calling activity
		if ( definitionCallBack != null ) {
			definitionCallBack.onDefinitionsRetrieved(definitions);
		}
	}
	
	public Definitions getDefinitions(){
		return definitions;
	}
 
}

package se.brabero.mind_ii.library.db.asynch;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.player.model.Definitions;

/**
 * Loads Definitions in the background and delivers them to the callback on the UI thread.
 */
public class GetDefinitionsAsyncTask extends AsyncTask<Void, Void, Definitions> {

    private DefinitionCallBack definitionCallBack;

    private Fragment fragment;

    // Taken while the fragment is attached; it may be detached when the load runs.
    private Context appContext;

    public GetDefinitionsAsyncTask(DefinitionCallBack definitionCallBack, Fragment fragment) {

        this.definitionCallBack = definitionCallBack;
        this.fragment = fragment;
        this.appContext = fragment.getActivity().getApplicationContext();
    }

    @Override
    protected Definitions doInBackground(Void... params) {
        return DbDAO.getAllDefinitions(appContext);
    }

    @Override
    protected void onPostExecute(Definitions result) {

        // A screen left while the definitions loaded has no activity to show them in.
        if (fragment.getActivity() != null) {
            definitionCallBack.onDefinitionsRetrieved(result);
        }
    }
}

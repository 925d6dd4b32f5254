package se.brabero.mind_ii.library.db.asynch;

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

    public GetDefinitionsAsyncTask(DefinitionCallBack definitionCallBack, Fragment fragment) {

        this.definitionCallBack = definitionCallBack;
        this.fragment = fragment;
    }

    @Override
    protected Definitions doInBackground(Void... params) {
        return DbDAO.getAllDefinitions(fragment.getActivity().getApplicationContext());
    }

    @Override
    protected void onPostExecute(Definitions result) {

        definitionCallBack.onDefinitionsRetrieved(result);
    }
}

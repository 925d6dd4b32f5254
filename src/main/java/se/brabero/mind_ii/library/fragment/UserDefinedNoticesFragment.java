package se.brabero.mind_ii.library.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.activity.MeditationActivity;
import se.brabero.mind_ii.library.db.asynch.AsynchResultListener;
import se.brabero.mind_ii.library.notice.NoticeDAO;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;

/**
 * The UserDefinedNoticesFragment is used by MeditationActivity to call back the noticesRetrieved
 * method when both the user defined and default notices have been retrieved.
 */
public class UserDefinedNoticesFragment extends Fragment implements AsynchResultListener<List<String>>{
	
	private MeditationActivity meditationActivity;
	private List<String> predefinedNotices;
	private ReminderMetaData rmd;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Throws ClassCastException unless the activity is a MeditationActivity.
		meditationActivity = (MeditationActivity) activity;
		
		//Get the predefined notices, which are build into to system
		NoticeDAO noticeDao = NoticeDAO.getInstance(activity.getApplicationContext());
		// Loaded before the asynchronous request, so the list is ready when asynchResultRetrieved
		// appends it.
		predefinedNotices = noticeDao.getPredefinedNotices();
		
		//Since the return is asynchronous we call the asynchResultRetrieved when the call returns
		noticeDao.getUserDefinedNotices( this );
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		meditationActivity = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void asynchResultRetrieved(List<String> userNotices) {
		// User notices come first and duplicates are kept. User ["a"] plus predefined ["b","c"]
		// gives ["a","b","c"].
		List<String> allNotices = new ArrayList<String>();
		allNotices.addAll( userNotices );
		allNotices.addAll( predefinedNotices );
		// A result arriving after detach is dropped. The instance is not retained, so each attach
		// starts a new request.
		if ( meditationActivity != null ) {
			meditationActivity.noticesRetrieved( allNotices, rmd );
		}
	}

	/**
	 * Passed unchanged to noticesRetrieved, and null if never set.
	 */
	public void setRmd(ReminderMetaData rmd) {
		this.rmd = rmd;
	}
	
}

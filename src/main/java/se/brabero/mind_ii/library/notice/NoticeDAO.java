/*
 * Builds and caches, on first request, an unmodifiable list of notice texts stored as string
 * resources named notice_0, notice_1 and so on. User-created notices are instead loaded from the
 * database through an asynchronous task. One instance is shared and keeps the Context it was first
 * created with.
 */
package se.brabero.mind_ii.library.notice;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.brabero.mind_ii.library.db.asynch.AsynchResultListener;
import se.brabero.mind_ii.library.db.asynch.GetUserNoticesAsyncTask;

public class NoticeDAO {

	private static NoticeDAO instance;

	private Context context;
	
	private List<String> predefinedNotices;

	private NoticeDAO(Context context) {
		this.context = context;
	}

	/**
	 * Later calls return the first instance, whatever context they pass.
	 */
	public static NoticeDAO getInstance(Context context) {
		if (instance == null) {
			instance = new NoticeDAO(context);
		}
		return instance;
	}

	/**
	 * Get the predefined (i.e. constant) notices
	 */
	public List<String> getPredefinedNotices() {
		if (predefinedNotices == null) {
			predefinedNotices = Collections.unmodifiableList(getPredefinedNotices(getPredefinedNoticeCount()));
		}
		return predefinedNotices;
	}

	/**
	 * Get the user notices from the DB
	 * 
	 */
	public void getUserDefinedNotices(AsynchResultListener<List<String>> asynchResultListener) {
		// The result arrives later through the listener, not as a return value.
		new GetUserNoticesAsyncTask(context, asynchResultListener).execute((Void) null);
	}

	private int getPredefinedNoticeCount() {
		int n = 0;
		// Counts consecutive names from notice_0 until one is missing: notice_0 to notice_2
		// present gives 3, while a gap at notice_1 stops the count at 1 even if notice_2 exists.
		while (true) {
			int noticeResId = context.getResources().getIdentifier("notice_" + n, "string", context.getPackageName());
			if (noticeResId == 0) {
				return n;
			} else {
				n++;
			}
		}
	}

	private List<String> getPredefinedNotices(int noticeCount) {
		List<String> noticeTexts = new ArrayList<String>();
		for (int i = 0; i < noticeCount; i++) {
			int noticeResId = context.getResources().getIdentifier("notice_" + i, "string", context.getPackageName());
			noticeTexts.add(context.getString(noticeResId));
		}
		return noticeTexts;
	}
}

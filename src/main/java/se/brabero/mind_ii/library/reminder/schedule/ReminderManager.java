package se.brabero.mind_ii.library.reminder.schedule;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.notice.NoticeDAO;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.settings.SettingsDAO;
import se.brabero.mind_ii.library.util.Util;

/**
 * Manages adding a reminder and deleting a pending reminder.
 */
@SuppressWarnings("deprecation")
public class ReminderManager {

	/**
	 * When there are pending notices this is the max number of notices to show. If this number is
	 * exceeded the oldest pending notice will be deleted without notifying the user.
	 */
	private static final int MAX_PENDING_REMINDERS_BEFORE_ADD = 4;

	/**
	 * Id used for notifications. There will never be two notifications with same id.
	 * <p>
	 * Must be greater than zero.
	 */
	private static final int NOTIFICATION_INTENT_ID = 8447;

	/**
	 * Id used for pending intent (cancel).
	 * <p>
	 * Must not collide with alarm intents. Some risk for duplicate IDs as alarm can be broadcasted
	 * several times with same id due to recurrency.
	 * <p>
	 * Must be greater than zero.
	 */
	private static final int DELETE_INTENT_ID = 8448;

	/**
	 * Main handler for adding a reminder notification on meditation time.
	 * 
	 * @param context
	 * @param intent
	 *            to extract rmd id from
	 */
	public static void addReminderNotification(final Context context, Intent intent) {
		int rmdId = getReminderId(intent);
		ReminderMetaData rmd = DbDAO.getReminder(rmdId, context);
		addReminderNotification(rmd, context);
	}

	/**
	 * Create notification to user if we are not in the app in foreground.
	 */
	public static void addReminderNotification(ReminderMetaData rmd, Context context) {

		// A missing or inactive reminder produces nothing, not even the deactivation below.
		if (!isNotValid(rmd)) {
			boolean isAppOn = DbDAO.isAppOn(context);

			// When app is running we do not send notifications
			if (!isAppOn) {
				if (rmd.getReminderType() == ReminderMetaData.ReminderType.REM_NOTICE) {
					try {
						generateNoticeReminderNotification(context, rmd);
					} catch (ClassNotFoundException e) {
						Log.e("Mindfulness", "ReminderManager ClassNotFoundException during notification");
						// Returning here also skips the one-time deactivation below.
						return;
					}
				} else if (rmd.getReminderType() == ReminderMetaData.ReminderType.REM_MEDITATION) {
					try {
						generateMeditationReminderNotification(context, rmd);
					} catch (ClassNotFoundException e) {
						Log.e("Mindfulness", "ReminderManager ClassNotFoundException during notification");
						return;
					}
				}
			}
			
			// A one time reminder without geofence is made inactive
			if (!rmd.isRecurrent() && rmd.hasNotGeofence()) {
				rmd.setActive(false);
				DbDAO.updateReminder(rmd, context);
			}
		}

	}

	/**
	 * Main handler for deleting pending reminders or showing pending reminders dialog.
	 */
	public static void handlePendingReminders(Context context, Intent intent) {
		// A missing or unknown action is ignored.
		if (intent.getExtras() != null) {
			String action = intent.getExtras().getString("action");

			if (action != null && action.equals("delete")) {
				deletePendingReminder(context, intent);
			} else if (action != null && action.equals("delete_all")) {
				// The user has already dismissed the notification, so only the rows are removed.
				DbDAO.deleteAllPendingReminders(context);
			} else if (action != null && action.equals("show_pending_dialog")) {
				showPendingDialog(context);
			}

		}
	}

	public static void deleteAllPendingReminders(Context context) {
		DbDAO.deleteAllPendingReminders(context);
		// Called from the dialog while the notification is still shown, so it must be cancelled as
		// well.
		clearAllNotifications(context);
	}

	/**
	 * Show a dialog with all pending reminders.
	 * 
	 * @param context
	 */
	public static void showPendingDialog(Context context) {
		Intent pendingRemindersDialogIntent = new Intent(context, PendingReminderActivity.class);
		// Needed because an application context is not an activity and has no task to start into.
		pendingRemindersDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(pendingRemindersDialogIntent);
	}

	/**
	 * Remove pending reminder.
	 * 
	 * @param context
	 * @param intent
	 */
	public static void deletePendingReminder(Context context, Intent intent) {
		if (intent.getExtras() != null && intent.getExtras().containsKey("pending_reminder_id")) {
			// Put as a long by createNotification, so it must be read with getLong.
			long pendingReminderId = intent.getExtras().getLong("pending_reminder_id");
			DbDAO.deletePendingReminder((int) pendingReminderId, context);
			// Redraws the notification so its count and tap target match the remaining rows.
			restoreReminderNotification(context);
		}
	}

	/**
	 * Remove pending reminders for deleted reminder.
	 * 
	 * @param context
	 * @param rmdId
	 */
	public static void reminderDeleted(Context context, int rmdId) {
		List<PendingReminder> pendingReminderList = DbDAO.getPendingRemindersForRmd(rmdId, context);
		// Avoids clearing and redrawing the notification when nothing was pending for this
		// reminder.
		if (pendingReminderList.size() != 0) {
			DbDAO.deletePendingReminderForRmd(rmdId, context);
			restoreReminderNotification(context);
		}
	}

	/**
	 * Restore notification with the first pending reminder (this handles multiple pending
	 * reminders).
	 * <p>
	 * When showing a multiple notification the new pending reminder id does not matter, since user
	 * has to press the notification.
	 * 
	 * @param context
	 */
	private static void restoreReminderNotification(Context context) {

		// Cancel first, so that when no rows remain no notification is left.
		clearAllNotifications(context);

		List<PendingReminder> pendingReminderList = DbDAO.getAllPendingReminders(context);
		if (pendingReminderList.size() != 0) {
			// With one row this entry is the tap target. With several rows its id does not matter,
			// because tapping opens the dialog.
			PendingReminder pendingReminder = pendingReminderList.get(0);
			ReminderMetaData rmd = DbDAO.getReminder(pendingReminder.getReminderId(), context);

			Notification overdueNotification;
			try {
				// Passing true suppresses the sound, since this is a redraw rather than a new
				// reminder.
				overdueNotification = createNotification(pendingReminder.getId(),
						pendingReminder.getReminderNotice(), context, rmd, true);
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(ns);
				String tag = Util.getResourceString("the_mindfulness_app", context);
				mNotificationManager.notify(tag, NOTIFICATION_INTENT_ID, overdueNotification);
				
			} catch (ClassNotFoundException e) {
				Log.e("Mindfulness", "ReminderManager ClassNotFoundException notification update");
			}

		}
	}

	/**
	 * Clear all notifications
	 * 
	 * @param context
	 */
	private static void clearAllNotifications(Context context) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		String tag = Util.getResourceString("the_mindfulness_app", context);
		// Tag and id must match those passed to notify, or the cancel has no effect.
		mNotificationManager.cancel(tag, NOTIFICATION_INTENT_ID);
	}

	/**
	 * Logic for building the a meditation reminder.
	 * 
	 * @param context
	 * @param rmd
	 * @throws ClassNotFoundException
	 */
	private static void generateMeditationReminderNotification(Context context, ReminderMetaData rmd) throws ClassNotFoundException {

		SettingsDAO settingsDAO = SettingsDAO.getInstance(context);
		String notice = settingsDAO.getReminderText();

		generateReminderNotification(context, notice, rmd);
	}

	/**
	 * Logic for building the notification.
	 * 
	 * @param context
	 * @param rmd
	 * @throws ClassNotFoundException
	 */
	private static void generateNoticeReminderNotification(Context context, ReminderMetaData rmd) throws ClassNotFoundException {

		NoticeDAO noticeDAO = NoticeDAO.getInstance(context);
		List<String> predefinedNotices = noticeDAO.getPredefinedNotices();
		List<String> userNotices = DbDAO.getAllUserNotices(context);

		// Set preference to user
		List<String> allNotices = new ArrayList<String>();
		allNotices.addAll(userNotices);
		allNotices.addAll(predefinedNotices);

		String notice = getNotice(rmd, context, allNotices);

		generateReminderNotification(context, notice, rmd);
	}

	/**
	 * @param context
	 * @param notice
	 * @param rmd
	 * @throws ClassNotFoundException
	 */
	private static void generateReminderNotification(Context context, String notice, ReminderMetaData rmd) throws ClassNotFoundException {

		// Light screen may not raise prio but will alert user that notification was received.
		wakePhone(context);

		// Runs before the insert, so the new reminder is never the one dropped. Example: 5
		// pending, the oldest is removed, 4 remain, and the new one makes 5.
		removeOverduePendingReminder(context);

		// Inserted before createNotification, which counts pending rows and puts this id into its
		// intents.
		long pendingReminderId = DbDAO.addPendingReminder((int) rmd.getId(), notice, context);

		Notification mNotification = createNotification(pendingReminderId, notice, context, rmd, false);

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		String tag = Util.getResourceString("the_mindfulness_app", context);
		mNotificationManager.notify(tag, NOTIFICATION_INTENT_ID, mNotification);

	}

	/**
	 * Check if notification limit exceeded and if so, remove oldest pending.
	 * 
	 * @param context
	 */
	private static void removeOverduePendingReminder(Context context) {
		List<PendingReminder> pendingReminders = DbDAO.getAllPendingReminders(context);
		int noOfPendingReminders = pendingReminders.size();

		// Only one row is removed per call, so a count above 5 shrinks by one each time.
		if (noOfPendingReminders > MAX_PENDING_REMINDERS_BEFORE_ADD) {
			// Max nbr of pending notifications exceeded - delete oldest pending and add this one

			PendingReminder overduePendingReminder = getOverduePendingReminder(pendingReminders);
			long overdueReminderId = overduePendingReminder.getId();
			DbDAO.deletePendingReminder(overdueReminderId, context);
		}
	}

	private static PendingReminder getOverduePendingReminder(List<PendingReminder> pendingReminders) {
		// The lowest id counts as the oldest. Callers only pass a non-empty list.
		PendingReminder pendingReminderReturn = pendingReminders.get(0);
		for (PendingReminder pendingReminder : pendingReminders) {
			if (pendingReminder.getId() < pendingReminderReturn.getId()) {
				pendingReminderReturn = pendingReminder;
			}
		}
		return pendingReminderReturn;
	}

	/**
	 * Create notification object.
	 * 
	 * @param pendingReminderId
	 *            notification and deletion is based on this. If the notification is for an
	 *            existing pending notification id this should be supplied.
	 * @param notice
	 *            The text of the reminder
	 * @param context
	 * @param rmd
	 * @param isOverdueUpdate
	 * @return the notification
	 * @throws ClassNotFoundException
	 */
	private static Notification createNotification(long pendingReminderId, String notice, Context context, ReminderMetaData rmd,
			boolean isOverdueUpdate) throws ClassNotFoundException {
		Notification notification = new Notification();

		// Set notification values
		notification.icon = R.drawable.notification_dude;
		notification.when = System.currentTimeMillis();

		// Create contentview
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notice_notification);
		contentView.setImageViewResource(R.id.image, R.drawable.app_icon);
		String notificationTitle = Util.getResourceString("the_mindfulness_app", context);
		contentView.setTextViewText(R.id.title, notificationTitle);

		notification.contentView = contentView;

		// Sound plays only for a newly fired reminder, never for a redraw.
		if (hasSound(rmd) && !isOverdueUpdate) {
			notification.sound = getSoundUri(rmd, context);
		}

		if (rmd.hasVibration()) {
			notification.vibrate = AppConstants.vibraPattern;
		}

		int noOfPendingReminders = DbDAO.getAllPendingReminders(context).size();
		// The count includes the row just added, so a second pending reminder switches to the
		// summary text.
		if (noOfPendingReminders > 1) {
			String pendingreminderNotice = Util.getResourceString("pending_reminders_notification", context);
			// Each "#" in the resource text becomes the count; with 3 pending, "#" becomes "3".
			pendingreminderNotice = pendingreminderNotice.replace("#", "" + noOfPendingReminders);

			notification.tickerText = notice;
			contentView.setTextViewText(R.id.text, pendingreminderNotice);

			// When touching the notifications a view with all pending reminders should be shown
			Intent showPendingDialogHandlerIntent = new Intent(context, ReminderHandlerReceiver.class);
			showPendingDialogHandlerIntent.putExtra("action", "show_pending_dialog");

			// Both branches reuse the same request codes with FLAG_CANCEL_CURRENT, so each new
			// notification replaces the previous intents instead of keeping their old extras.
			PendingIntent pendingShowPendingDialogIntent = PendingIntent.getBroadcast(context, NOTIFICATION_INTENT_ID,
					showPendingDialogHandlerIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			notification.contentIntent = pendingShowPendingDialogIntent;

			// When clearing the notifications all pending reminders are deleted
			Intent deleteHandlerIntent = new Intent(context, ReminderHandlerReceiver.class);
			deleteHandlerIntent.putExtra("action", "delete_all");

			PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, DELETE_INTENT_ID, deleteHandlerIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			notification.deleteIntent = pendingDeleteIntent;

		} else {
			// Single notification
			notification.tickerText = notice;
			contentView.setTextViewText(R.id.text, notice);

			// Set intent when touching the notifications with the reminder notice
			String startActivity = context.getPackageName() + ".LanguageAdapterActivity";
			// A ClassNotFoundException goes to the caller, which logs it, and notify is never
			// reached.
			Class<?> startActivityClass = Class.forName(startActivity);
			Intent notificationIntent = new Intent(context, startActivityClass);
			notificationIntent.putExtra("reminder_start_id", rmd.getId());
			notificationIntent.putExtra("pending_reminder_id", pendingReminderId);

			PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_INTENT_ID, notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			notification.contentIntent = contentIntent;

			// Only the single notification cancels itself on tap. The summary stays until it is
			// dismissed.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// Set intent when clearing the notifications with the reminder notice
			Intent deleteHandlerIntent = new Intent(context, ReminderHandlerReceiver.class);
			// Must be a long to match getLong in deletePendingReminder.
			deleteHandlerIntent.putExtra("pending_reminder_id", pendingReminderId);
			deleteHandlerIntent.putExtra("action", "delete");

			PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, DELETE_INTENT_ID, deleteHandlerIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			notification.deleteIntent = pendingDeleteIntent;
		}

		return notification;
	}

	private static Uri getSoundUri(ReminderMetaData nr, Context context) {
		Uri soundUri;
		if (nr.getSound() == ReminderMetaData.ReminderSound.STANDARD_SOUND) {
			// STANDARD_SOUND uses the system default. Any other value that reaches here plays the
			// bundled bell.
			soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
		} else {
			String soundFullFilePath = "android.resource://" + context.getPackageName() + "/" + R.raw.bell;
			soundUri = Uri.parse(soundFullFilePath);
		}
		return soundUri;
	}

	private static String getNotice(ReminderMetaData rmd, Context context, List<String> notices) {
		String notice = "";
		// A reminder's own notice wins. A random-notice reminder, or a null or empty notice, draws
		// a random one from the list, which holds user notices first.
		if (!rmd.isRandomNotice() && rmd.getNotice() != null && !"".equals(rmd.getNotice())) {
			notice = rmd.getNotice();
		} else {
			notice = Util.getRandomNotice(context, notices);
		}
		return notice;
	}

	private static boolean hasSound(ReminderMetaData nr) {
		return nr.getSound() != ReminderMetaData.ReminderSound.NO_SOUND;
	}

	@SuppressLint("Wakelock")
	private static void wakePhone(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		final boolean screenOn = pm.isScreenOn();
		// A lit screen is left alone. The wake lock releases itself after 10000 ms (10 s), so no
		// release call is needed.
		if (!screenOn) {
			PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Mindfulness");
			wakeLock.acquire(10000L);
			pm.userActivity(SystemClock.uptimeMillis() + 10000L, false);
		}
	}

	private static int getReminderId(Intent intent) {
		// Put as a long by ReminderScheduler.createPendingIntent. Extras are assumed to be
		// present.
		long rmdId = intent.getExtras().getLong("id");
		return (int) rmdId;
	}

	private static boolean isNotValid(ReminderMetaData rmd) {
		return rmd == null || !rmd.isActive();
	}

}

package se.brabero.mind_ii.library.reminder.schedule;

/**
 * Holds a pending Reminders data.
 */
public class PendingReminder {

	/** Cannot be final, this is set after record is saved. */
	private long id;
	private final int reminderId;
	private final String reminderNotice;

	/**
	 * id is the database row id; reminderId points to the ReminderMetaData that produced this
	 * pending entry.
	 */
	public PendingReminder(long id, int reminderId, String reminderNotice) {
		this.id = id;
		this.reminderId = reminderId;
		this.reminderNotice = reminderNotice;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		// Called once the row has been saved and its id is known.
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return the reminderId
	 */
	public int getReminderId() {
		return reminderId;
	}

	/**
	 * @return the reminderNotice
	 */
	public String getReminderNotice() {
		return reminderNotice;
	}

}

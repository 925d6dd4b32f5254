/*
 * A mutable bean filled through setters before it is handed to DbDAO.addStatistics. Fields that
 * are never set stay 0 or null.
 */
package se.brabero.mind_ii.library.statistics;

/**
 * One played meditation, as stored in the statistics table. The month is 0-based, as
 * Calendar.MONTH, and the time is in minutes.
 */
public class StatisticsRecord {
	private int year;
	private int month;
	private int week;
	private int time;
	private String category;
	/**
	 * Key of the played meditation, such as silent_15, from which the yearly favourite is taken.
	 * Rows converted from the oldest databases have none.
	 */
	private String meditationGuid;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMeditationGuid() {
		return meditationGuid;
	}

	public void setMeditationGuid(String meditationGuid) {
		this.meditationGuid = meditationGuid;
	}
}

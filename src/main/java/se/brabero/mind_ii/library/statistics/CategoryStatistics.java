/*
 * A plain mutable holder filled through setters. A new instance has a null name and a zero count
 * and time, so a category with no meditations reads as zeros.
 */
package se.brabero.mind_ii.library.statistics;

/**
 * Totals of one statistic category for a week, month or year: the number of meditations and
 * their summed time in minutes.
 */
public class CategoryStatistics {
	private String categoryName;
	private int categoryCount;
	private int totMinuteTime;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getCategoryCount() {
		return categoryCount;
	}

	public void setCategoryCount(int categoryCount) {
		this.categoryCount = categoryCount;
	}

	public int getTotMinuteTime() {
		return totMinuteTime;
	}

	public void setTotMinuteTime(int totMinuteTime) {
		this.totMinuteTime = totMinuteTime;
	}
}

/*
 * Collects per-category statistics keyed by category name and derives totals from them: the
 * meditation count, and total minutes split into whole hours and leftover minutes. It also carries
 * a favourite guid and its hit count, which stay null and 0 until set.
 */
package se.brabero.mind_ii.library.statistics;

import java.util.HashMap;
import java.util.Map;

public class StatisticsResult {
    private Map<String, CategoryStatistics> categoryResults;

    private String favouriteGuid;
    private int favouriteHits;

    public StatisticsResult(){
        categoryResults = new HashMap<>();
    }

    public void addCategoryStatistics(CategoryStatistics categoryStatistics){
        // A second entry with the same category name replaces the first, so that category is not
        // counted twice.
        categoryResults.put(categoryStatistics.getCategoryName(), categoryStatistics);
    }

    public Map<String, CategoryStatistics> getCategoryResults() {
        // Returns the live map, so changes made through it affect the totals computed below.
        return categoryResults;
    }

    /**
     * An empty map gives 0.
     */
    public int getTotalMeditationCount(){
        int count = 0;

        for(CategoryStatistics categoryStatistics : categoryResults.values()){
            count += categoryStatistics.getCategoryCount();
        }

        return count;
    }

    public int getTotalHours(){
        int minutes = 0;
        for(CategoryStatistics categoryStatistics : categoryResults.values()){
            minutes += categoryStatistics.getTotMinuteTime();
        }
        // Dividing by 60.0 and flooring drops the remainder; e.g. 135 minutes give 2 hours.
        return (int)Math.floor(minutes / 60.0);
    }

    public int getOverdueMinutes(){
        int minutes = 0;
        for(CategoryStatistics categoryStatistics : categoryResults.values()){
            minutes += categoryStatistics.getTotMinuteTime();
        }
        int hours = (int)Math.floor(minutes / 60.0);
        // The remainder after whole hours: 135 minutes give 135 - 2 × 60 = 15, so this and
        // getTotalHours together express the same total.
        return minutes - hours * 60;
    }

    public String getFavouriteGuid() {
        return favouriteGuid;
    }

    public void setFavouriteGuid(String favouriteGuid) {
        this.favouriteGuid = favouriteGuid;
    }

    public int getFavouriteHits() {
        return favouriteHits;
    }

    public void setFavouriteHits(int favouriteHits) {
        this.favouriteHits = favouriteHits;
    }
}

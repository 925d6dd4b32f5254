/*
 * Records one statistics entry per meditation run once 90% of its total duration has played, timed
 * by a delayed Handler post of a single StatisticsWriter. Start, pause, resume and jump callbacks
 * keep timeLeftToReport as the remaining delay, reposting or running the writer as needed. The
 * shared done flag makes the writer act once and then signal completion.
 */
package se.brabero.mind_ii.library.player.sequence;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import se.brabero.mind_ii.library.db.asynch.AddStatisticsAsyncTask;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.statistics.StatisticsRecord;

public class StatisticsRecorderSequence extends AbstractSequence implements OneJumpSequence {

	/**
	 * Share of the total duration that counts as a full session; a 600000 ms run is recorded at
	 * 540000 ms.
	 */
	private static final double PART_TO_COUNT_AS_WHOLE = 0.90;
	
	private final Fragment fragment; 
	private MeditationDefinition medDef;
	
	private Handler handler;
	private Runnable statWriter;
	private long startTime = -1;
	private int totDuration;
	private int timeLeftToReport;

	/**
	 * Set by the writer and cleared only in onReset, so a record is stored at most once between
	 * resets.
	 */
	private boolean done = false;
	
	public StatisticsRecorderSequence(Fragment fragment) {
		this.fragment = fragment;
		this.handler = new Handler();
		this.statWriter = new StatisticsWriter();
	}
	
	public void initialize(MeditationDefinition medDef, int totDuration) {
		reset();
		
		this.medDef = medDef;
		this.totDuration = totDuration;
		this.timeLeftToReport = this.getTimeToStatRecord(totDuration);
	}

	@Override
	public int getDurationMillis() {
		return totDuration;
	}

	@Override
	public void setJumpStartTime(int millis) {
		// Measured from the jump target, e.g. a total of 600000 and a jump to 550000 gives 540000
		// - 550000 = -10000, which onResumeFromJumping treats as already due.
		this.timeLeftToReport = this.getTimeToStatRecord(totDuration) - millis;
	}
	
	@Override
	public void onStart() {
		startTime = SystemClock.elapsedRealtime(); 
		// timeLeftToReport holds the remaining delay, so the same call serves a first start and
		// every resume.
		handler.postDelayed(statWriter, timeLeftToReport);
	}

	@Override
	public void onPause() {
		long timePassed = SystemClock.elapsedRealtime() - startTime;
		// Only time since the last onStart is subtracted, so repeated pause and resume cycles
		// shrink the delay correctly.
		timeLeftToReport -= timePassed;
		handler.removeCallbacks(statWriter);
	}

	@Override
	public void onResume() {
		onStart();
	}

	@Override
	public void onReset() {
		handler.removeCallbacks(statWriter);
		startTime = -1;
		totDuration = -1;
		timeLeftToReport = -1;
		medDef = null;
		done = false; 
	}

	@Override
	public void onPrepareForJumping(JumpDirection jumpState, SequenceState initialState) {
		// timeLeftToReport is left as is here because setJumpStartTime recomputes it from the jump
		// target.
		handler.removeCallbacks(statWriter);
	}

	@Override
	public void onJumpForward(int millis) {
		// Nothing, waiting to calc new total millis left
	}

	@Override
	public void onJumpBackward(int millis) {
		// Nothing, waiting to calc new total millis left
	}

	@Override
	public void onResumeFromJumping(SequenceState jumpInitialSequenceState) {

		if (timeLeftToReport <= 0){
			// The writer fires completion itself.
			if (!done) statWriter.run();
			else fireSequenceCompleted();
		} else if (jumpInitialSequenceState == SequenceState.PLAYING) {
			// For a paused or unstarted state nothing is posted; a later onResume posts the
			// remaining delay.
			onStart();
		}
	}

	@Override
	public void onStandBy() {
		// Nothing
	}

	@Override
	public void onStandByResume() {
		// Nothing
	}
	
	public void sequenceCompleted() {
		// Lets a run that ends before the 90% timer still be recorded.
		if (!done) statWriter.run();

	}
	
	/**
	 * Returns when the statistics recorder should record the statistics record
	 * 
	 * @return millis
	 */
	private int getTimeToStatRecord(long millis) {
		return (int) (millis * PART_TO_COUNT_AS_WHOLE);
	}
	
	/**
	 * A Runnable that will record the statistics of the meditation 
	 *
	 */
	private class StatisticsWriter implements Runnable {
		@Override
		public void run() {
			if (!done) {
				if (shouldRecordStatistics(medDef)) {
					// set the record
					GregorianCalendar gc = new GregorianCalendar();
					int year = gc.get(Calendar.YEAR);
					int month = gc.get(Calendar.MONTH);
					int week = gc.get(Calendar.WEEK_OF_YEAR);
				
					StatisticsRecord statisticsRecord = new StatisticsRecord();
					statisticsRecord.setYear(year);
					statisticsRecord.setMonth(month);
					statisticsRecord.setWeek(week);
					statisticsRecord.setTime(medDef.getDurationMinutes());
					statisticsRecord.setCategory(medDef.getStatisticsCategory());
					statisticsRecord.setMeditationGuid(medDef.getKey());
				
					// Store the record asynchronously
					AddStatisticsAsyncTask task = new AddStatisticsAsyncTask(fragment);
					task.execute(statisticsRecord);
				}
				done = true;
				fireSequenceCompleted();
			}
		}
		
		/**
		 * Returns if the meditation should record any statistics
		 * 
		 * @param medDef
		 * 
		 * @return true or false
		 */
		private boolean shouldRecordStatistics (MeditationDefinition medDef) {
			// A category of none in any letter case skips storing, but the caller still sets done
			// and fires completion.
			return !medDef.getStatisticsCategory().toLowerCase().equals("none");
		}		
	}

	
}

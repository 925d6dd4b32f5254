package se.brabero.mind_ii.library.player.sequence;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;

/**
 * Drives the bell timeline with one Handler runnable at a time. currentRunnable is the single
 * pending bell event, and the pause and jump code depend on it being the only one.
 */
public class SilentMeditationSequence extends AbstractSequence implements MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, OneJumpSequence {
	
	private Fragment fragment;
	private MeditationDefinition medDef;
	
	private Handler handler;
	private MediaPlayer mediaPlayer;
	
	private int currBellResourceId;
	
	private boolean bellPlaying = false; 
	private boolean bellPausedWhilePlaying = false;
	private int playerPausedPos = -1;
	private long lastScheduleStartTime = -1; 
	private long scheduledPassedTime = -1; 
	private long lastScheduledDelay = -1;
	private long startTime = -1;
	private int millisAfterJumping = -1;
	private long pauseStartTime = -1; 

	private Runnable currentRunnable;

	/**
	 * reset() runs before the new fields are set, so any earlier schedule or player is torn down
	 * first.
	 */
	public void initialize(MeditationDefinition medDef, Fragment fragment) {
		// General initializations
		reset();
		this.fragment = fragment;
		this.medDef = medDef;
		this.handler = new Handler();
	}

	@Override
	public int getDurationMillis() {
		return (int) medDef.getDurationMillis();
	}

	@Override
	public void onStart() {
		// mark start time
		currBellResourceId = R.raw.bell;
		// startTime is the basis for every remaining-time calculation. Pause and jump shift it
		// rather than resetting it.
		startTime = SystemClock.elapsedRealtime();		
		
		// Start first bell
		playBell(0);
		
		// Schedule next bell
		scheduleNextBellPlay();
	}
	
	@Override
	public void onPause() {
		// Pause bell, if playing
		pauseStartTime = SystemClock.elapsedRealtime(); 
		if (bellPlaying) {
			bellPausedWhilePlaying = true;
			// The bell position is saved before the player is released, so onResume can continue
			// from the same point.
			playerPausedPos = mediaPlayer.getCurrentPosition();
			bellPlaying = false;
			disposeMediaPlayer();
		}
		
		// If there is a scheduled bell, remove it from the schedule
		if (currentRunnable != null) {
			// Records how much of the posted delay had already elapsed. For example, a 60000 ms
			// delay paused after 45000 ms resumes with 15000 ms left.
			scheduledPassedTime = SystemClock.elapsedRealtime() - lastScheduleStartTime;
			handler.removeCallbacks(currentRunnable);
		}
	}

	@Override
	public void onResume() {
		// Recalibrate starttime
		long pausedTime = SystemClock.elapsedRealtime() - pauseStartTime; 
		// startTime moves forward by the paused time, so paused time never counts toward the
		// duration.
		startTime = startTime + pausedTime ;
		
		// If bell was playing, just restart bell 
		if (bellPausedWhilePlaying) {
			playBell(playerPausedPos);
			bellPausedWhilePlaying = false;
		}
		
		// If scheduled event, reschedule event with left over wait time
		if (currentRunnable != null) {
			long timeOfScheduleLeft = lastScheduledDelay - scheduledPassedTime;
			scheduleNextBellPlay(currentRunnable, timeOfScheduleLeft);
		}
	}

	@Override
	public void onReset() {
		// Dispose media player
		disposeMediaPlayer();
		
		// If currnet scheduled event, remove it from schedule
		if (currentRunnable != null && handler != null) {
			handler.removeCallbacks(currentRunnable);
			currentRunnable = null;
		}
		
		bellPlaying = false;
		bellPausedWhilePlaying = false;
		playerPausedPos = -1;
		scheduledPassedTime = -1;
		lastScheduledDelay = -1;
		startTime = -1;
		millisAfterJumping = -1;
		pauseStartTime = -1;
	}

	@Override
	public void onPrepareForJumping(JumpDirection dir, SequenceState initialState) {
		// Pause sequence to kill current bell etc
		onPause();
	}

	@Override
	public void onJumpForward(int millis) {
		// Nothing
	}
	
	@Override
	public void onJumpBackward(int millis) {
		// Nothing
	}
	
	@Override
	public void onResumeFromJumping(SequenceState jumpInitialSequenceState) {
		
		// Recalculate startTime, currentRunnable should be null
		startTime = SystemClock.elapsedRealtime() - millisAfterJumping;
		// The runnable removed in onPause is dropped, so only the schedule computed here is ever
		// posted; likewise a bell paused by the jump is dropped unless the new spot needs one.
		currentRunnable = null;
		bellPausedWhilePlaying = false;
		if (millisAfterJumping >= medDef.getDurationMillis()) {
			fireSequenceCompleted();
		} else {
			long timeLeft = medDef.getDurationMillis() - millisAfterJumping;
			
			// Resume sequence taking previous state of sequence in account
			if (jumpInitialSequenceState == SequenceState.PLAYING) {

				if (timeLeft > medDef.getBellIntervalMillis()) {
					// Time is left to schedule one bell and continue thereafter
					long timeToNextBell = medDef.getBellIntervalMillis() - millisAfterJumping % medDef.getBellIntervalMillis(); 
					scheduleNextBellPlay(new OneBellPlayer(), timeToNextBell);
					long intervalPassed = medDef.getBellIntervalMillis() - timeToNextBell;
					checkInstantBellPlay(intervalPassed);
					
				} else if (timeLeft > 0) {
					// Only enough time left to play end bells
					if (timeLeft > 23904) {
						// Time to schedule end bells
						long timeToEndBell = timeLeft - 23904; 
						scheduleNextBellPlay(new EndBellPlayer(), timeToEndBell);
						long intervalPassed = medDef.getBellIntervalMillis() - timeLeft;
						checkInstantBellPlay(intervalPassed);
						
					} else {
						// Time to jump into end bells
						currBellResourceId = R.raw.bells;
						// timeLeft is in (0, 23904] here. For example, 20000 ms left starts bells
						// at position 3904.
						int pos = (int) Math.abs(23904 - (timeLeft));
						playBell(pos);						
					}
				}
				
			} else if (jumpInitialSequenceState == SequenceState.PAUSED || jumpInitialSequenceState == SequenceState.NOT_STARTED) {
				// Do everything as when playing, but special case on timer and resume sequence paused.
				if (timeLeft > medDef.getBellIntervalMillis()) {
					// Time is left to schedule one bell and continue thereafter
					long timeToNextBell = medDef.getBellIntervalMillis() - millisAfterJumping % medDef.getBellIntervalMillis(); 
					// Records the event without posting it. onResume posts it with the full delay
					// because scheduledPassedTime is set to 0 below.
					dryScheduleNextBellPlay(new OneBellPlayer(), timeToNextBell);
					long intervalPassed = medDef.getBellIntervalMillis() - timeToNextBell;
					dryCheckInstantBellPlay(intervalPassed);
					
				} else if (timeLeft > 0) {
					// Only enough time left to play end bells
					if (timeLeft > 23904) {
						// Time to schedule end bells
						long timeToEndBell = timeLeft - 23904; 
						dryScheduleNextBellPlay(new EndBellPlayer(), timeToEndBell);
						long intervalPassed = medDef.getBellIntervalMillis() - timeLeft;
						dryCheckInstantBellPlay(intervalPassed);
						
					} else {
						// Time to jump into end bells
						currBellResourceId = R.raw.bells;
						int pos = (int) Math.abs(23904 - (timeLeft));
						bellPlaying = false;
						bellPausedWhilePlaying = true;
						playerPausedPos = pos; 			
					}
				}				
				
				// Keep the timers in paused state until resumed
				pauseStartTime = SystemClock.elapsedRealtime(); 
				scheduledPassedTime = 0;
				
			}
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

	
	/**
	 * Schedule the next bell interval, or schedule the end bells if it is the last bell interval. 
	 */
	private void scheduleNextBellPlay() {

		// Count elapsed time
		long timePassed = SystemClock.elapsedRealtime() - startTime;
		
		// Calculate remaining time
		long timeLeft = medDef.getDurationMillis() - timePassed - 23904;
		
		// Once the remaining time is at most one interval, the next event is the end bells, not
		// another regular bell.
		if (timeLeft > medDef.getBellIntervalMillis()) {
			// Schedule regular bell
			scheduleNextBellPlay(new OneBellPlayer(), medDef.getBellIntervalMillis());
		} else {
			// Schedule first of the end bells
			scheduleNextBellPlay(new EndBellPlayer(), timeLeft);
		}
	}

	/**
	 * The actual schedule method, keeps track of scheduled event.  
	 * Used by scheduleNextBellPlay() to schedule next event.
	 * 
	 * @param runner
	 * @param delay
	 */
	private void scheduleNextBellPlay(Runnable runner, long delay) {

		currentRunnable = runner;
		lastScheduledDelay = delay;
		lastScheduleStartTime = SystemClock.elapsedRealtime();		
		// Every post goes through here, so lastScheduleStartTime and lastScheduledDelay always
		// describe the pending runnable.
		handler.postDelayed(runner, delay);
	}
	

	/**
	 * Keeps track of an event without posting it, so it can be posted on resume
	 * @param runner
	 * @param delay
	 */
	private void dryScheduleNextBellPlay(Runnable runner, long delay) {
		currentRunnable = runner;
		lastScheduledDelay = delay;
		lastScheduleStartTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Plays a bell at given pos.
	 * If there is an old allocated player, it is disposed and new one is allocated.
	 * 
	 * @param pos (millis)
	 */
	private void playBell(int pos) {
		// Dispose media player
		disposeMediaPlayer();
		// Prepare for new play, new media player
		mediaPlayer = MediaPlayer.create(fragment.getActivity().getApplicationContext(), currBellResourceId);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		// Playback starts in onSeekComplete, not here. bellPlaying is already true while the seek
		// is pending.
		mediaPlayer.seekTo(pos);
		bellPlaying = true;
	}

	/**
	 * Called by android after seekTo(pos) is finished, start the MP.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Just go....
		if (mediaPlayer != null) mediaPlayer.start();
	}


	/**
	 * Disposes the media player
	 */
	private void disposeMediaPlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) mediaPlayer.stop();
			mediaPlayer.release();
			// Setting the field to null makes repeated dispose calls do nothing.
			mediaPlayer = null;
		}
	}
	

	/**
	 * Called by android after MP is finished playing
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Free the Media player
		bellPlaying = false;
		disposeMediaPlayer();
		
		// If end bells, send event that sequence is complete
		if (currBellResourceId == R.raw.bells) {
			fireSequenceCompleted();
		}
	}

	@Override
	public void setJumpStartTime(int millis) {
		millisAfterJumping = millis;
	}
	
	/**
	 * Checking if bell should play directly
	 * @param intervalPassed
	 */
	private void checkInstantBellPlay (long intervalPassed) {
		// A regular bell joins mid-sound only when fewer than 9408 ms of the interval have passed.
		// Otherwise it waits for the next one.
		if (intervalPassed < 9408) {
			// Play the normal bell directly
			currBellResourceId = R.raw.bell;
			playBell ((int) intervalPassed);
		}
		
	}

	/**
	 * Checking if bell should play directly
	 * @param intervalPassed
	 */
	private void dryCheckInstantBellPlay (long intervalPassed) {
		if (intervalPassed < 9408) {
			// Play the normal bell directly
			currBellResourceId = R.raw.bell;
			
			bellPlaying = false; 
			// The bell is marked as paused at this position, so onResume starts it there.
			bellPausedWhilePlaying = true;
			playerPausedPos = (int) intervalPassed; 			
		}
	}

	/**
	 * A Runnable for playing interval bell
	 *
	 */
	private class OneBellPlayer implements Runnable {
		@Override
		public void run() {
			// Play regular bell
			currBellResourceId = R.raw.bell;
			playBell(0);
			// Schedule one bell ahead
			scheduleNextBellPlay();
		}
		
	}
	
	/**
	 * A Runnable for the end bells
	 *
	 */
	private class EndBellPlayer implements Runnable {
		@Override
		public void run() {
			// Nothing left to schedule after the end bells
			currentRunnable = null;
			// Play end bells
			currBellResourceId = R.raw.bells;
			playBell(0);
		}

	}
	
}

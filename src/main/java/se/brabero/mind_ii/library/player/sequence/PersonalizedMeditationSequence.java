/*
 * Plays a personalized meditation as up to three parts in turn: an optional bell, a guided track
 * and a silent track. The bell is used only when the bell setting is on. Lifecycle and jump calls
 * are forwarded to whichever part is current. Each part calls back into sequenceCompleted as it
 * ends, which moves on to the next part and reports completion only after the silent part. The
 * guided part is cut off by a timer posted on a Handler after the definition's guided duration,
 * and the start-time and paused-time fields let that timer be cancelled and re-posted for just the
 * remaining time across pauses and jumps.
 */
package se.brabero.mind_ii.library.player.sequence;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.settings.SettingsDAO;

public class PersonalizedMeditationSequence extends AbstractSequence implements OneJumpSequence,
		SequenceCompletedListener {

	private GuidedMeditationSequence startBellSequence;
	private GuidedMeditationSequence guidedMeditationSequence;
	private SilentMeditationSequence silentMeditationSequence;
	/**
	 * The part that receives forwarded calls; every assignment sets it to one of the three part
	 * fields.
	 */
	private OneJumpSequence currentSequence;
	private MeditationDefinition medDef;
	private SettingsDAO settingsDAO;
	private long duration;
	private Runnable guidedCutter;
	private Handler handler;
	/**
	 * Elapsed-realtime moment the guided part's clock started, shifted back by any time already
	 * played, so that now minus it gives the guided time played.
	 */
	private long guidedStartTime = -1L;
	/**
	 * Guided time already played when the cutter was last cancelled or a jump landed in the guided
	 * part; onResume and onResumeFromJumping subtract it from the guided duration to get the
	 * remaining delay.
	 */
	private long passedTimeAtPause;

	/**
	 * Builds the three parts from the definition and then picks the first one. The bell part uses
	 * the raw bell resource with a fixed 9408 ms length, which setJumpStartTime and
	 * getTotalDurationMillis also use as the bell offset.
	 */
	public void initialize(MeditationDefinition medDef, Fragment fragment) {
		MeditationDefinition guidedDef = medDef.getPersonalizedGuidedDef();
		guidedMeditationSequence = new GuidedMeditationSequence();
		guidedMeditationSequence.initialize(guidedDef, fragment);

		MeditationDefinition silentDef = medDef.getPersonalizedSilentDef();
		silentMeditationSequence = new SilentMeditationSequence();
		silentMeditationSequence.initialize(silentDef, fragment);

		MeditationDefinition startBellDef = new MeditationDefinition();
		startBellDef.setSoundResourceId(R.raw.bell);
		startBellDef.setDurationMillis(9408L);
		startBellSequence = new GuidedMeditationSequence();
		startBellSequence.initialize(startBellDef, fragment);

		this.medDef = medDef;
		// settingsDAO must be assigned before getTotalDurationMillis runs, because that method
		// reads the bell setting through it.
		this.settingsDAO = SettingsDAO.getInstance(fragment.getActivity().getApplicationContext());
		this.duration = getTotalDurationMillis(medDef);
		this.handler = new Handler();
		guidedCutter = getGuidedCutter();

		// Only the first part gets this object as listener here; later parts are registered as
		// they become current.
		if (settingsDAO.isBellsOn()) {
			startBellSequence.setSequenceCompletedListener(this);
			currentSequence = startBellSequence;
		} else {
			guidedMeditationSequence.setSequenceCompletedListener(this);
			currentSequence = guidedMeditationSequence;
		}
	}

	@Override
	public int getDurationMillis() {
		return (int) duration;
	}

	@Override
	public void onStart() {
		// The cutter is armed here only when playback begins in the guided part; when it begins
		// with the bell, sequenceCompleted arms it on switching to the guide.
		if (currentSequence == guidedMeditationSequence) {
			guidedStartTime = SystemClock.elapsedRealtime();
			handler.postDelayed(guidedCutter, medDef.getGuidedDurationMillis());
		}
		currentSequence.start();
	}

	@Override
	public void onPause() {
		if (currentSequence == guidedMeditationSequence) {
			handler.removeCallbacks(guidedCutter);
			// Example: with a guided duration of 60000 ms and a pause 20000 ms after the guide
			// started, passedTimeAtPause is 20000 and onResume re-posts the cutter after 40000 ms.
			passedTimeAtPause = SystemClock.elapsedRealtime() - guidedStartTime;
		}
		currentSequence.pause();
	}

	@Override
	public void onResume() {
		if (currentSequence == guidedMeditationSequence) {
			guidedStartTime = SystemClock.elapsedRealtime() - passedTimeAtPause;
			long timeToCut = medDef.getGuidedDurationMillis() - passedTimeAtPause;
			handler.postDelayed(guidedCutter, timeToCut);
		}
		currentSequence.resume();
	}

	@Override
	public void onReset() {
		currentSequence.reset();
		startBellSequence.reset();
		guidedMeditationSequence.reset();
		silentMeditationSequence.reset();
		guidedStartTime = -1;
		passedTimeAtPause = -1;
		handler.removeCallbacks(guidedCutter);
		// Back to the first part, as initialize set it.
		currentSequence = settingsDAO.isBellsOn() ? startBellSequence : guidedMeditationSequence;
	}

	@Override
	public void onPrepareForJumping(JumpDirection jumpState, SequenceState initialState) {
		// A pending cut is cancelled here; onResumeFromJumping re-arms it from the position that
		// setJumpStartTime records.
		if (currentSequence == guidedMeditationSequence) {
			handler.removeCallbacks(guidedCutter);
		}
		// All three parts are prepared, since the jump may end in any of them.
		startBellSequence.prepareForJumping(jumpState, initialState);
		guidedMeditationSequence.prepareForJumping(jumpState, initialState);
		silentMeditationSequence.prepareForJumping(jumpState, initialState);
	}

	@Override
	public void onJumpForward(int millis) {
		currentSequence.jumpForward(millis);
	}

	@Override
	public void onJumpBackward(int millis) {
		currentSequence.jumpBackward(millis);
	}

	@Override
	public void onResumeFromJumping(SequenceState initialState) {
		currentSequence.resumeFromJumping(initialState);
		// Left paused, the cutter is posted by onResume.
		if (currentSequence == guidedMeditationSequence && initialState == SequenceState.PLAYING) {
			guidedStartTime = SystemClock.elapsedRealtime() - passedTimeAtPause;
			long timeToCut = medDef.getGuidedDurationMillis() - passedTimeAtPause;
			handler.postDelayed(guidedCutter, timeToCut);
		}
	}

	/**
	 * Maps a position in the whole meditation to a part and an offset inside that part. Example
	 * with bells on and a 60000 ms guided duration: 5000 falls in the bell at 5000; 30000 falls in
	 * the guide at 30000 - 9408 = 20592; 80000 falls in the silent part at 80000 - 9408 - 60000 =
	 * 10592.
	 */
	@Override
	public void setJumpStartTime(int millis) {
		int bellOffsetMillis;
		if (settingsDAO.isBellsOn()) {
			bellOffsetMillis = 9408;
		} else {
			bellOffsetMillis = 0;
		}

		int sequenceJumpStartTime = millis;
		if (millis >= 0 && millis < bellOffsetMillis) {
			currentSequence = startBellSequence;
		} else if (millis >= bellOffsetMillis
				&& millis < medDef.getGuidedDurationMillis() + bellOffsetMillis) {
			currentSequence = guidedMeditationSequence;
			sequenceJumpStartTime = sequenceJumpStartTime - bellOffsetMillis;
		} else {
			currentSequence = silentMeditationSequence;
			sequenceJumpStartTime = sequenceJumpStartTime - bellOffsetMillis
					- medDef.getGuidedDurationMillis();
		}

		// Every part except the chosen one is reset, so only one part holds a position.
		if (startBellSequence != currentSequence) {
			startBellSequence.reset();
		}

		if (guidedMeditationSequence != currentSequence) {
			guidedMeditationSequence.reset();
		}

		if (silentMeditationSequence != currentSequence) {
			silentMeditationSequence.reset();
		}

		// Recorded so that onResumeFromJumping arms the cutter for only the guided time that is
		// left.
		if (currentSequence == guidedMeditationSequence) {
			passedTimeAtPause = sequenceJumpStartTime;
		}

		currentSequence.setSequenceCompletedListener(this);
		((AbstractSequence) currentSequence).setSequenceState(getSequenceState());
		currentSequence.setJumpStartTime(sequenceJumpStartTime);
	}

	@Override
	public void sequenceCompleted() {
		if (currentSequence == startBellSequence) {
			guidedMeditationSequence.setSequenceCompletedListener(this);
			currentSequence = guidedMeditationSequence;
			guidedStartTime = SystemClock.elapsedRealtime();
			// When not playing, the guide is made current but not started, so a later start or
			// resume plays it.
			if (getSequenceState() == SequenceState.PLAYING) {
				currentSequence.start();
				handler.postDelayed(guidedCutter, medDef.getGuidedDurationMillis());
			}
		} else if (currentSequence == guidedMeditationSequence) {
			// The guide may end before its cut; the cutter must not end the silent part.
			handler.removeCallbacks(guidedCutter);
			silentMeditationSequence.setSequenceCompletedListener(this);
			currentSequence = silentMeditationSequence;
			if (getSequenceState() == SequenceState.PLAYING) {
				currentSequence.start();
			}
		} else {
			fireSequenceCompleted();
		}
	}

	@Override
	public void sequenceRolledBack() {
		// nothing to do
	}

	/**
	 * Adds the bell's 9408 ms to the definition's duration when bells are on, so for example
	 * 600000 becomes 609408.
	 */
	private int getTotalDurationMillis(MeditationDefinition medDef) {
		int duration;
		if (settingsDAO.isBellsOn()) {
			duration = (int) medDef.getDurationMillis() + 9408;
		} else {
			duration = (int) medDef.getDurationMillis();
		}
		return duration;
	}

	/**
	 * When the guided duration has passed, the runnable resets the guide and fires its completion.
	 * That reaches sequenceCompleted here through the listener set on the guide and switches
	 * playback to the silent part.
	 */
	private Runnable getGuidedCutter() {
		return new Runnable() {
			@Override
			public void run() {
				guidedMeditationSequence.reset();
				guidedMeditationSequence.fireSequenceCompleted();
			}
		};
	}

	@Override
	public void onStandBy() {
		// nothing to do
	}

	@Override
	public void onStandByResume() {
		// nothing to do
	}
}

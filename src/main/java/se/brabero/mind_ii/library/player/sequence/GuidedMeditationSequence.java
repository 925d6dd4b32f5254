/*
 * Plays a meditation's audio, optionally framed by a start bell and end bells, using one
 * MediaPlayer per audio segment and releasing it before the next one is made. initialize must be
 * called before start: it resets the sequence, stores the definition, decides whether bells play,
 * and computes the total length. onCompletion moves through the segments in the order bell,
 * meditation sound, bells, and fires completion after the last. Pausing saves the position and
 * releases the player, and resuming rebuilds it at that position. For jumps, setJumpStartTime
 * turns an overall offset into a segment and a position, and playback restarts only if the
 * sequence was playing before the jump.
 */
package se.brabero.mind_ii.library.player.sequence;

import android.media.MediaPlayer;
import android.support.v4.app.Fragment;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.settings.SettingsDAO;

/**
 * Sequence for play meditation and bells.
 * 
 * 
 */
public class GuidedMeditationSequence extends AbstractSequence
		implements MediaPlayer.OnCompletionListener,
		OneJumpSequence {

	private MeditationDefinition medDef;
	private MediaPlayer mediaPlayer;
	/**
	 * Position in milliseconds inside the current segment; pause and setJumpStartTime write it,
	 * and onResume reads it.
	 */
	private int pausePos = 0;
	private boolean startAndEndBells;
	private int currAudioId;
	private Fragment fragment;
	private long duration;

	/**
	 * Initialize this sequence before playing it. 
	 * 
	 * @param medDef
	 *            MeditationDefinition to play
	 * @param fragment
	 *            Current fragment. Used for accessing resources.
	 */
	public void initialize(MeditationDefinition medDef, Fragment fragment) {
		this.fragment = fragment;
		// Runs before the bells flag is computed, because onReset clears it; fragment is set first
		// because hasStartEndBells reads settings through it.
		reset();
		this.medDef = medDef;
		startAndEndBells = hasStartEndBells(medDef);
		duration = getTotalDurationMillis(medDef);
	}

	/**{@inheritDoc}*/
	@Override
	public int getDurationMillis() {
		return (int) duration;
	}

	/**{@inheritDoc}*/
	@Override
	public void onStart() {
		disposeMediaPlayer();
		if (startAndEndBells) {
			currAudioId = R.raw.bell;
		} else {
			currAudioId = medDef.getSoundResourceId();
		}
		startPlayer(0, currAudioId);
	}

	/**{@inheritDoc}*/
	@Override
	public void onPause() {
		if (mediaPlayer != null) {
			// The position is read before the player is released, because a released player can no
			// longer report it.
			pausePos = mediaPlayer.getCurrentPosition();
			disposeMediaPlayer();
		}
	}

	/**{@inheritDoc}*/
	@Override
	public void onResume() {
		disposeMediaPlayer();
		startPlayer(pausePos, currAudioId);
	}

	/**{@inheritDoc}*/
	@Override
	public void onReset() {
		disposeMediaPlayer();
		pausePos = 0;
		// Only initialize sets this flag again, so a reset sequence plays with no bells until it
		// is initialized anew.
		startAndEndBells = false;
	}

	/**{@inheritDoc}*/
	@Override
	public void onPrepareForJumping(JumpDirection jumpState,
			SequenceState initialState) {
		disposeMediaPlayer();
		// prepareForJumping sets JUMPING only after this callback, so this still reads the state
		// before the jump and picks the first segment for setJumpStartTime.
		if (getSequenceState() == SequenceState.NOT_STARTED) {
			if (startAndEndBells) {
				currAudioId = R.raw.bell;
			} else {
				currAudioId = medDef.getSoundResourceId();
			}
		}
	}

	/**{@inheritDoc}*/
	@Override
	public void onJumpForward(int millis) {
		// Do nothing. Wait for onResumeFromJumping-callback.
	}

	/**{@inheritDoc}*/
	@Override
	public void onJumpBackward(int millis) {
		// Do nothing. Wait for onResumeFromJumping-callback.
	}
	
	/**{@inheritDoc}*/
	@Override
	public void onResumeFromJumping(SequenceState initialState) {
		disposeMediaPlayer();
		// Playback restarts only if the sequence was playing; from paused or not started it stays
		// silent with pausePos ready for a later resume.
		if (initialState == SequenceState.PLAYING) {
			onResume();
		}
	}

	/**{@inheritDoc}*/
	@Override
	public void onCompletion(MediaPlayer mp) {
		disposeMediaPlayer();
		if (startAndEndBells) {
			if (currAudioId == R.raw.bell) {
				currAudioId = medDef.getSoundResourceId();
				startPlayer(0, currAudioId);
			} else if (currAudioId == medDef.getSoundResourceId()) {
				currAudioId = R.raw.bells;
				startPlayer(0, currAudioId);
			} else {
				fireSequenceCompleted();
			}
		} else {
			fireSequenceCompleted();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void onStandBy() {
		// Do nothing
	}
	
	/** {@inheritDoc} */
	@Override
	public void onStandByResume() {
		// Do nothing
	}
	
	private void startPlayer(int pos, int auId) {
		mediaPlayer = MediaPlayer.create(fragment.getActivity()
				.getApplicationContext(), auId);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.seekTo(pos);
		mediaPlayer.start();
	}

	private void disposeMediaPlayer() {
		if (mediaPlayer != null) {
			// stop is called only while playing; release frees the player and the null marks that
			// no player exists.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**{@inheritDoc}*/
	@Override
	public void setJumpStartTime(int millis) {
		// 9408 ms is the length of the start bell
		if (startAndEndBells) {
			if (currAudioId == R.raw.bell) {
				// Example with bells and a 600000 ms meditation, starting from the bell: 5000
				// stays in the bell at 5000, 20000 becomes sound position 10592 (max 609408), and
				// 615000 becomes bells position 5592.
				if (millis < 9408) {
					pausePos = millis;
					return;
				} else {
					currAudioId = medDef.getSoundResourceId();
				}
			}
			if (currAudioId == medDef.getSoundResourceId()) {
				int max = (int) medDef.getDurationMillis()
						+ 9408;
				if (millis < max) {
					pausePos = millis - 9408;
					return;
				}
			}
			currAudioId = R.raw.bells;
			pausePos = millis - 9408
					- (int) medDef.getDurationMillis();
		} else {
			// With no bells there is a single segment, so the overall offset is the position.
			pausePos = millis;
		}
	}

	// Adds the start bell (9408 ms) and end bells (23904 ms) when they are played.
	private int getTotalDurationMillis(MeditationDefinition medDef) {
		// Example: a 600000 ms meditation with bells lasts 600000 + 9408 + 23904 = 633312 ms.
		return hasStartEndBells(medDef) ? (int) medDef.getDurationMillis()
				+ 9408 + 23904 : (int) medDef
				.getDurationMillis();
	}

	// Check if start and stop bells should be played. Depends on settings and
	// MeditationDefinition.
	private boolean hasStartEndBells(MeditationDefinition medDef) {
		return SettingsDAO.getInstance(
				fragment.getActivity().getApplicationContext()).isBellsOn()
				&& medDef.isUsingStartAndStopBells();
	}
	
}

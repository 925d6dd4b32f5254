/*
 * Describes one meditation: its key and index, display texts, sound resource, total and guided
 * durations in both minutes and milliseconds, bell settings and flags. It travels between
 * components as a Parcelable, optionally inside a Bundle under one fixed key.
 * createPersonalizedMeditationDefinition builds a personalized meditation from a chosen guide and
 * a silent length. That meditation can later be split into its guided part and its silent part,
 * and both parts keep the same key and index. Static helpers filter or search a plain list of
 * definitions.
 */
package se.brabero.mind_ii.library.player.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MeditationDefinition implements Parcelable {

	/**
	 * Single Bundle key shared by getBundle, addToBundle and getMeditationDefinition, so these
	 * helpers store at most one definition per bundle.
	 */
	private static final String MED_DEF_KEY = "MeditationDefinition";

	private String key;
	private String displayName;
	private String menuDisplayName;
	private int soundResourceId;
	private int durationMinutes;
	/**
	 * Total length in milliseconds is a long, unlike the other millisecond fields, which are int.
	 * Minutes and milliseconds are stored separately and never derived from each other here, so
	 * whoever sets one must keep the other consistent.
	 */
	private long durationMillis;
	private String type;
	private String statisticsCategory;
	private boolean useStartAndStopBells;
	/**
	 * Numeric position used as a lookup key by Definitions and getDefinition, alongside the string
	 * key.
	 */
	private int index;
	/**
	 * createPersonalizedMeditationDefinition sets both bell fields together, with milliseconds as
	 * minutes × 60000; the plain setters accept them independently.
	 */
	private int bellIntervalMinutes;
	private int bellIntervalMillis;
	private boolean guidedIntro;
	/**
	 * Length of the guided opening of a personalized meditation; getPersonalizedSilentDef
	 * subtracts it from the totals.
	 */
	private int guidedDurationMinutes;
	private int guidedDurationMillis;
	private boolean mainMenuDisplay;
	private String teacher;
	private String descriptionTitle;
	private String description;
	private String personalizedDescriptionTitle;
	private String personalizedDescription;
	private String prsonalizedSilentTeacher;

	public String getKey() {
		return key;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	public String getMenuDisplayName() {
		return menuDisplayName;
	}

	public void setMenuDisplayName(final String menuDisplayName) {
		this.menuDisplayName = menuDisplayName;
	}

	public int getSoundResourceId() {
		return soundResourceId;
	}

	public void setSoundResourceId(final int soundResourceId) {
		this.soundResourceId = soundResourceId;
	}

	public int getDurationMinutes() {
		return durationMinutes;
	}

	public void setDurationMinutes(final int durationMinutes) {
		this.durationMinutes = durationMinutes;
	}

	public long getDurationMillis() {
		return durationMillis;
	}

	public void setDurationMillis(final long durationMillis) {
		this.durationMillis = durationMillis;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getStatisticsCategory() {
		return statisticsCategory;
	}

	public void setStatisticsCategory(final String statisticsCategory) {
		this.statisticsCategory = statisticsCategory;
	}

	public boolean isUsingStartAndStopBells() {
		return useStartAndStopBells;
	}

	public void setUseStartAndStopBells(final boolean useOfBellsIfEnabled) {
		this.useStartAndStopBells = useOfBellsIfEnabled;
	}

	public int getBellIntervalMinutes() {
		return bellIntervalMinutes;
	}

	public void setBellIntervalMinutes(final int bellIntervalMinutes) {
		this.bellIntervalMinutes = bellIntervalMinutes;
	}

	public int getBellIntervalMillis() {
		return bellIntervalMillis;
	}

	public void setBellIntervalMillis(final int bellIntervalMillis) {
		this.bellIntervalMillis = bellIntervalMillis;
	}

	public boolean hasGuidedIntro() {
		return guidedIntro;
	}

	public void setHasGuidedIntro(final boolean guidedIntro) {
		this.guidedIntro = guidedIntro;
	}

	public int getGuidedDurationMinutes() {
		return guidedDurationMinutes;
	}

	public void setGuidedDurationMinutes(final int guidedDurationMinutes) {
		this.guidedDurationMinutes = guidedDurationMinutes;
	}

	public int getGuidedDurationMillis() {
		return guidedDurationMillis;
	}

	public void setGuidedDurationMillis(final int guidedDurationMillis) {
		this.guidedDurationMillis = guidedDurationMillis;
	}

	public boolean isMainMenuDisplay() {
		return mainMenuDisplay;
	}

	public void setMainMenuDisplay(final boolean mainMenuDisplay) {
		this.mainMenuDisplay = mainMenuDisplay;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(final String teacher) {
		this.teacher = teacher;
	}

	public String getDescriptionTitle() {
		return descriptionTitle;
	}

	public void setDescriptionTitle(final String descriptionTitle) {
		this.descriptionTitle = descriptionTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}
	public String getPersonalizedDescriptionTitle() {
		return personalizedDescriptionTitle;
	}

	public void setPersonalizedDescriptionTitle(final String personalizedDescriptionTitle) {
		this.personalizedDescriptionTitle = personalizedDescriptionTitle;
	}

	public String getPersonalizedDescription() {
		return personalizedDescription;
	}

	public void setPersonalizedDescription(final String personalizedDescription) {
		this.personalizedDescription = personalizedDescription;
	}

	public String getPersonalizedSilentTeacher() {
		return prsonalizedSilentTeacher;
	}

	public void setPersonalizedSilentTeacher(final String prsonalizedSilentTeacher) {
		this.prsonalizedSilentTeacher = prsonalizedSilentTeacher;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + bellIntervalMillis;
		result = prime * result + bellIntervalMinutes;
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((descriptionTitle == null) ? 0 : descriptionTitle.hashCode());
		result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
		result = prime * result + (int) (durationMillis ^ (durationMillis >>> 32));
		result = prime * result + durationMinutes;
		result = prime * result + guidedDurationMillis;
		result = prime * result + guidedDurationMinutes;
		result = prime * result + (guidedIntro ? 1231 : 1237);
		result = prime * result + index;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + (mainMenuDisplay ? 1231 : 1237);
		result = prime * result + ((menuDisplayName == null) ? 0 : menuDisplayName.hashCode());
		result = prime * result + ((personalizedDescription == null) ? 0 : personalizedDescription.hashCode());
		result = prime * result + ((personalizedDescriptionTitle == null) ? 0 : personalizedDescriptionTitle.hashCode());
		result = prime * result + ((prsonalizedSilentTeacher == null) ? 0 : prsonalizedSilentTeacher.hashCode());
		result = prime * result + soundResourceId;
		result = prime * result + ((statisticsCategory == null) ? 0 : statisticsCategory.hashCode());
		result = prime * result + ((teacher == null) ? 0 : teacher.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + (useStartAndStopBells ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Every field must match, and two null strings count as equal. Because of the getClass
		// comparison, an instance of a subclass never equals a plain MeditationDefinition, even
		// with identical fields.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MeditationDefinition other = (MeditationDefinition) obj;
		if (bellIntervalMillis != other.bellIntervalMillis)
			return false;
		if (bellIntervalMinutes != other.bellIntervalMinutes)
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (descriptionTitle == null) {
			if (other.descriptionTitle != null)
				return false;
		} else if (!descriptionTitle.equals(other.descriptionTitle))
			return false;
		if (displayName == null) {
			if (other.displayName != null)
				return false;
		} else if (!displayName.equals(other.displayName))
			return false;
		if (durationMillis != other.durationMillis)
			return false;
		if (durationMinutes != other.durationMinutes)
			return false;
		if (guidedDurationMillis != other.guidedDurationMillis)
			return false;
		if (guidedDurationMinutes != other.guidedDurationMinutes)
			return false;
		if (guidedIntro != other.guidedIntro)
			return false;
		if (index != other.index)
			return false;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		if (mainMenuDisplay != other.mainMenuDisplay)
			return false;
		if (menuDisplayName == null) {
			if (other.menuDisplayName != null)
				return false;
		} else if (!menuDisplayName.equals(other.menuDisplayName))
			return false;
		if (personalizedDescription == null) {
			if (other.personalizedDescription != null)
				return false;
		} else if (!personalizedDescription.equals(other.personalizedDescription))
			return false;
		if (personalizedDescriptionTitle == null) {
			if (other.personalizedDescriptionTitle != null)
				return false;
		} else if (!personalizedDescriptionTitle.equals(other.personalizedDescriptionTitle))
			return false;
		if (prsonalizedSilentTeacher == null) {
			if (other.prsonalizedSilentTeacher != null)
				return false;
		} else if (!prsonalizedSilentTeacher.equals(other.prsonalizedSilentTeacher))
			return false;
		if (soundResourceId != other.soundResourceId)
			return false;
		if (statisticsCategory == null) {
			if (other.statisticsCategory != null)
				return false;
		} else if (!statisticsCategory.equals(other.statisticsCategory))
			return false;
		if (teacher == null) {
			if (other.teacher != null)
				return false;
		} else if (!teacher.equals(other.teacher))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		if (useStartAndStopBells != other.useStartAndStopBells)
			return false;
		return true;
	}

	/**
	 * Builds a definition for only the guided opening of this one, so its whole duration is this
	 * one's guided duration. For example, guidedDurationMinutes 10 gives durationMinutes 10 and
	 * the matching milliseconds. It keeps the sound resource, main description, title and teacher,
	 * and turns start and stop bells off. Bell interval, guided fields and the other flags stay at
	 * Java defaults.
	 */
	public MeditationDefinition getPersonalizedGuidedDef() {
		final MeditationDefinition personalizedGuided = new MeditationDefinition();
		personalizedGuided.key = this.key;
		personalizedGuided.index = this.index;
		personalizedGuided.soundResourceId = this.soundResourceId;
		personalizedGuided.durationMillis = this.guidedDurationMillis;
		personalizedGuided.durationMinutes = this.guidedDurationMinutes;
		personalizedGuided.type = this.type;
		personalizedGuided.statisticsCategory = this.statisticsCategory;
		personalizedGuided.displayName = this.displayName;
		personalizedGuided.menuDisplayName = this.menuDisplayName;
		personalizedGuided.useStartAndStopBells = false;
		personalizedGuided.teacher = this.teacher;
		personalizedGuided.descriptionTitle = this.descriptionTitle;
		personalizedGuided.description = this.description;
		return personalizedGuided;
	}

	/**
	 * Builds the silent remainder, with durations equal to the totals minus the guided part. For
	 * example, 30 minutes total and 10 guided give 20, and 1800000 − 600000 gives 1200000 ms. It
	 * carries no sound resource (0), keeps the millisecond bell interval, and start and stop bells
	 * stay false.
	 */
	public MeditationDefinition getPersonalizedSilentDef() {
		final MeditationDefinition personalizedSilent = new MeditationDefinition();
		personalizedSilent.key = this.key;
		personalizedSilent.index = this.index;
		personalizedSilent.durationMinutes = this.durationMinutes - this.guidedDurationMinutes;
		personalizedSilent.durationMillis = this.durationMillis - this.guidedDurationMillis;
		personalizedSilent.bellIntervalMillis = this.bellIntervalMillis;
		personalizedSilent.type = this.type;
		personalizedSilent.statisticsCategory = this.statisticsCategory;
		personalizedSilent.displayName = this.displayName;
		personalizedSilent.menuDisplayName = this.menuDisplayName;

		// The silent part uses the personalized description, title and teacher
		personalizedSilent.description = this.personalizedDescription;
		personalizedSilent.descriptionTitle = this.personalizedDescriptionTitle;
		personalizedSilent.teacher = this.prsonalizedSilentTeacher;
		return personalizedSilent;
	}

	/**
	 * Keeps, in list order, the definitions whose type equals the given type and whose statistics
	 * category is not NONE. Every element needs a non-null type and statistics category, since
	 * both are dereferenced. An empty input gives an empty result, and the input list is not
	 * modified.
	 */
	public static List<MeditationDefinition> getMeditationsOfType(final String type, List<MeditationDefinition> meditationDefinitions) {
		final List<MeditationDefinition> result = new ArrayList<MeditationDefinition>();
		for (MeditationDefinition meditationDefinition : meditationDefinitions) {
			if (meditationDefinition.getType().equals(type)) {
				if (!meditationDefinition.getStatisticsCategory().equals(MeditationConstants.NONE)) {
					result.add(meditationDefinition);
				}
			}
		}
		return result;
	}

	/**
	 * Linear search that returns the first definition with this index, or null when there is none.
	 * With duplicate indexes it returns the earliest one, whereas the Definitions index keeps the
	 * latest.
	 */
	public static MeditationDefinition getDefinition(final int index, List<MeditationDefinition> meditationDefinitions) {
		for (MeditationDefinition meditationDefinition : meditationDefinitions) {
			if (meditationDefinition.getIndex() == index) {
				return meditationDefinition;
			}
		}
		return null;
	}

	public static MeditationDefinition createPersonalizedMeditationDefinition(final String displayName, final int bellInterval,
			final String statisticsCategory, final int index, final MeditationDefinition guide,
			final int silentDurationMinutes) {
		// The result is always of type Personalized with start and stop bells on, whether or not a
		// guide is given.
		final MeditationDefinition personalizedMed = new MeditationDefinition();
		personalizedMed.setDisplayName(displayName);
		personalizedMed.setBellIntervalMinutes(bellInterval);
		// Minutes become milliseconds in int arithmetic, for example 5 → 300000; inputs above
		// 35791 minutes overflow.
		personalizedMed.setBellIntervalMillis(bellInterval * 60000);
		personalizedMed.setType(MeditationConstants.TYPE_PERSONALIZED);
		personalizedMed.setStatisticsCategory(statisticsCategory);
		personalizedMed.setUseStartAndStopBells(true);
		personalizedMed.setIndex(index);
		// With a guide, the sound, teacher and guided durations come from the guide, and the
		// description and title come from the guide's personalized texts. The totals add the
		// silent part, so a 10-minute guide (600000 ms) plus 20 silent minutes gives 30 minutes
		// and 1800000 ms. Without a guide, the totals are the silent length alone and no sound
		// resource is set.
		if (guide != null) {
			personalizedMed.setHasGuidedIntro(true);
			personalizedMed.setDurationMinutes(guide.getGuidedDurationMinutes() + silentDurationMinutes);
			personalizedMed.setDurationMillis(silentDurationMinutes * 60000 + guide.getGuidedDurationMillis());
			personalizedMed.setSoundResourceId(guide.getSoundResourceId());
			personalizedMed.setGuidedDurationMinutes(guide.getGuidedDurationMinutes());
			personalizedMed.setGuidedDurationMillis(guide.getGuidedDurationMillis());
			personalizedMed.setTeacher(guide.getTeacher());
			personalizedMed.setDescription(guide.getPersonalizedDescription());
			personalizedMed.setDescriptionTitle(guide.getPersonalizedDescriptionTitle());
		} else {
			personalizedMed.setHasGuidedIntro(false);
			personalizedMed.setDurationMinutes(silentDurationMinutes);
			personalizedMed.setDurationMillis(silentDurationMinutes * 60000);
		}
		return personalizedMed;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields start at Java defaults (0, false, null) until setters or the factory methods fill
	 * them.
	 */
	public MeditationDefinition() {}

	/**
	 * Reads in exactly the order writeToParcel writes: five strings, seven ints, one long, then
	 * three flag bytes. A change to either side must be mirrored on the other, or values shift
	 * into the wrong fields.
	 */
	private MeditationDefinition(Parcel in) {
		key = in.readString();
		displayName = in.readString();
		menuDisplayName = in.readString();
		type = in.readString();
		statisticsCategory = in.readString();
		index = in.readInt();
		soundResourceId = in.readInt();
		durationMinutes = in.readInt();
		bellIntervalMinutes = in.readInt();
		bellIntervalMillis = in.readInt();
		guidedDurationMinutes = in.readInt();
		guidedDurationMillis = in.readInt();
		durationMillis = in.readLong();
		// true is written as byte 1, and any nonzero byte reads back as true.
		useStartAndStopBells = in.readByte() != 0;
		guidedIntro = in.readByte() != 0;
		mainMenuDisplay = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(displayName);
		dest.writeString(menuDisplayName);
		dest.writeString(type);
		dest.writeString(statisticsCategory);
		dest.writeInt(index);
		dest.writeInt(soundResourceId);
		dest.writeInt(durationMinutes);
		dest.writeInt(bellIntervalMinutes);
		dest.writeInt(bellIntervalMillis);
		dest.writeInt(guidedDurationMinutes);
		dest.writeInt(guidedDurationMillis);
		dest.writeLong(durationMillis);
		dest.writeByte((byte) (useStartAndStopBells ? 1 : 0));
		dest.writeByte((byte) (guidedIntro ? 1 : 0));
		dest.writeByte((byte) (mainMenuDisplay ? 1 : 0));
	}

	/**
	 * Rebuilds instances from a parcel; Definitions passes it to readTypedList, and Bundle uses it
	 * when unparceling.
	 */
	public static final Parcelable.Creator<MeditationDefinition> CREATOR = new Parcelable.Creator<MeditationDefinition>() {
		public MeditationDefinition createFromParcel(Parcel source) {
			return new MeditationDefinition(source);
		}

		public MeditationDefinition[] newArray(int size) {
			return new MeditationDefinition[size];
		}
	};

	
	/**
	 * Wraps the definition in a new Bundle under the shared key; getMeditationDefinition reads it
	 * back.
	 */
	public static Bundle getBundle(final MeditationDefinition medDef){
		final Bundle bundle = new Bundle();
		bundle.putParcelable(MED_DEF_KEY, medDef);
		return bundle;
	}

	/**
	 * Puts the definition into an existing bundle, replacing any definition already stored there
	 * under the same key.
	 */
	public static void addToBundle(final MeditationDefinition medDef, final Bundle bundle){
		bundle.putParcelable(MED_DEF_KEY, medDef);
	}

	/**
	 * Returns null when nothing is stored under the key; the bundle itself must not be null.
	 */
	public static MeditationDefinition getMeditationDefinition(final Bundle bundle) {
		return bundle.getParcelable(MED_DEF_KEY);
	}
		
	

}

/*
 * Holds the list of meditation definitions, two lookup indexes built from that list (one by
 * numeric index, one by string key), and a list of statistic category names. The indexes are built
 * only in setMeditationDefinitions, which the parcel constructor also calls. Only the list and the
 * categories travel through a parcel, and the indexes are rebuilt on arrival.
 */
package se.brabero.mind_ii.library.player.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Definitions implements Parcelable {

	private List<MeditationDefinition> meditationDefinitions;
	private SparseArray<MeditationDefinition> meditationDefinitionIndex;
	private Map<String, MeditationDefinition> keyIndex;
	private List<String> statisticCategories;

	public List<MeditationDefinition> getMeditationDefinitions() {
		return meditationDefinitions;
	}

	/**
	 * SparseArray.get gives null when no definition has this index.
	 */
	public MeditationDefinition getMeditationDefinitionWithIndex(final int index) {
		return meditationDefinitionIndex.get(index);
	}

	public MeditationDefinition getMeditationDefinitionByKey(final String key) {
		return keyIndex.get(key);
	}

	/**
	 * Must run before either lookup method, because both indexes start null. It replaces the
	 * indexes rather than adding to them, and the list must be non-null. If two definitions share
	 * an index or a key, the one later in the list wins in that index.
	 */
	public void setMeditationDefinitions(List<MeditationDefinition> meditationDefinitions) {
		this.meditationDefinitions = meditationDefinitions;
		this.meditationDefinitionIndex = new SparseArray<MeditationDefinition>();
		this.keyIndex = new HashMap<String, MeditationDefinition>();
		for (MeditationDefinition meditationDefinition : this.meditationDefinitions) {
			meditationDefinitionIndex.put(meditationDefinition.getIndex(), meditationDefinition);
			keyIndex.put(meditationDefinition.getKey(), meditationDefinition);
		}
	}

	public List<String> getStatisticCategories() {
		return statisticCategories;
	}

	public void setStatisticCategories(final List<String> statisticCategories) {
		this.statisticCategories = statisticCategories;
	}

	@Override
	public int describeContents() {
		return 0;
	}


	public Definitions() {}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the parcel constructor, or the list
		// and categories are read back wrongly.
		dest.writeTypedList(meditationDefinitions);
		dest.writeStringList(statisticCategories);
	}

	private Definitions(Parcel in) {
		List<MeditationDefinition> medList = new ArrayList<MeditationDefinition>();
		in.readTypedList(medList, MeditationDefinition.CREATOR);
		statisticCategories = new ArrayList<String>();
		in.readStringList(statisticCategories);		
		
		// Going through the setter rebuilds both indexes from the list that was just read.
		setMeditationDefinitions(medList);
	}

	public static final Parcelable.Creator<Definitions> CREATOR = new Parcelable.Creator<Definitions>() {
		public Definitions createFromParcel(Parcel source) {
			return new Definitions(source);
		}

		public Definitions[] newArray(int size) {
			return new Definitions[size];
		}
	};

}

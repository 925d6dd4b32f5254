/*
 * Supplies the language-specific data that AbstractLanguageActivity asks for. XmlUtil parses both
 * the statistic categories and the meditation definitions from this package's R.xml.definitions
 * resource. The activity also returns this package's R.raw class and a fixed country code.
 */
package se.brabero.mind_ii.en;

import android.os.Bundle;

import java.util.List;

import se.brabero.mind_ii.library.activity.AbstractLanguageActivity;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.xml.XmlUtil;

public class LanguageAdapterActivity extends AbstractLanguageActivity {
	
	private final static String countryCode = "se";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public List<String> getStatisticCategories() {
		return XmlUtil.getCategories(getApplicationContext(), R.xml.definitions);
	}
	
	@Override
	public List<MeditationDefinition> getMeditationList() {
		return XmlUtil.getMeditationDefinitions(getApplicationContext(), R.xml.definitions);
	}
	
	@Override
	public String getCountryCode() {
		return countryCode;
	}
	
	@Override
	public Class<?> getRaw() {
		return R.raw.class;
	}

}

/*
 * Contract for saving a Definitions set and reading meditation definitions back, each call using
 * the given Context's resolver.
 */
package se.brabero.mind_ii.library.db;

import android.content.Context;

import java.util.List;

import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;

public interface IDbMeditationsProvider
{
    void storeDefinitions(final Context context, Definitions definitions);
    List<MeditationDefinition> getMeditationDefs(Context context);
}

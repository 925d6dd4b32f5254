/*
 * Receives the definitions that a background database load has produced.
 */
package se.brabero.mind_ii.library.db.asynch;

import se.brabero.mind_ii.library.player.model.Definitions;

public interface DefinitionCallBack {
    
    void onDefinitionsRetrieved(Definitions definitions);
}

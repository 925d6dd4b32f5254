/*
 * Receives a background task's result of type X on completion.
 */
package se.brabero.mind_ii.library.db.asynch;

public interface AsynchResultListener<X> {
    
    public void asynchResultRetrieved(X x);
}

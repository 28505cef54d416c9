/*
 * Callback through which an exit dialog reports the tapped view's id.
 */
package com.garnelin.ringmexiconowring.f;

public interface ExitListener {
    /** choice is the id of the tapped view: R.id.rateMe, R.id.exit or R.id.close. */
    void onChoice(int choice);
}

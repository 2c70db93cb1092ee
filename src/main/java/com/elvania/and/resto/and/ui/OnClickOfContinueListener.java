package com.elvania.and.resto.and.ui;

/**
 * Implemented by step-by-step activities: a step fragment reports that the user continued from the
 * given step.
 */
public interface OnClickOfContinueListener {

	void onClickOfContinue(Action action);

}

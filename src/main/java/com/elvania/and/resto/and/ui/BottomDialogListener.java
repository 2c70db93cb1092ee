/*
 * Serializable callback reporting whether a dialog was confirmed.
 */
package com.elvania.and.resto.and.ui;

import java.io.Serializable;

public interface BottomDialogListener extends Serializable {

	void onClickDialog(boolean isOk);

}

/*
 * Declares the calls a combo makes on its list part: showing, focusing, counting rows, filling
 * with key and text pairs, selecting by key and renaming the first entry line when the init or
 * clear text changes.
 */
package com.lanbelor.gwt.valueset.client;

/**
 * The list part of a SCombo: SValueSetListBoxTable, or SValueSetListBox when the combo config asks
 * for the native list box.
 */
public interface SValueSetSelectionBox {
	boolean isBoxVisible();

	boolean hasFocus();

	void setBoxFocus(boolean b);

	int getBoxItemCount();

	void setNewEntryLine(String initValue, String oldInitValue, String clearValue, String oldClearValue);

	void setBoxVisible(boolean b);

	void setFocusRow(int row);

	void setSelected(String key);

	void checkShow();

	void addValue(String key, String txt);

	void endLoadAndFilter();

	void clearList();

	void clearSelection();
}

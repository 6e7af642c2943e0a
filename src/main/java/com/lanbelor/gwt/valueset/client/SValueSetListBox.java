/*
 * A native list implementation of the combo's selection box: it starts hidden, shows ten rows, and
 * takes its element id from the combo's data provider id plus "_ListBox". A click or Enter passes
 * the marked row's key to the combo's changeValue. Escape and Tab hide the list and return focus
 * to the text field, and a blur hides it. The list sits absolutely positioned on the root panel,
 * and SComboPositionWrapper places and shows it when checkShow is called. The hasFocus flag is
 * kept by the focus and blur handlers and by the wrapper's blur callback.
 */
package com.lanbelor.gwt.valueset.client;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RootPanel;

/**
 * The native list box variant of the selection box. A click or Enter selects the marked row, Esc
 * and Tab go back to the text box.
 */
public class SValueSetListBox extends ListBox implements SValueSetSelectionBox {
	/**
	 * The combo whose value this list sets and to which Escape and Tab return the focus.
	 */
	private SCombo<?, ?, ?> textField = null;
	/**
	 * Set true on focus, false on blur and in the wrapper's blur callback; hasFocus() returns it
	 * instead of asking the browser.
	 */
	boolean hasFocus = false;
	SComboPositionWrapper positionWrapper = null;

	public SValueSetListBox(SCombo<?, ?, ?> tf) {
		super();
		this.textField = tf;
		setVisible(false);
		// A visible item count above one makes the native select render as an open list rather
		// than a drop-down.
		setVisibleItemCount(10);
		setStyleName("sgwtValueSetListBox");
		// Several combos may share a provider id, so this id is not unique on a page; the browser
		// tests pick lists by id and index.
		getElement().setId(tf.dataProvider.id() + "_ListBox");

		addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				select();
			}
		});
		addKeyDownHandler(new KeyDownHandler() {
			@Override
			public void onKeyDown(KeyDownEvent event) {
				int keyCode = event.getNativeKeyCode();
				if (keyCode == KeyCodes.KEY_ENTER) {
					// Prevents the browser's default action, so Tab does not also move the focus
					// past the text field that the next line focuses.
					event.preventDefault();
					select();
				} else if (keyCode == KeyCodes.KEY_ESCAPE || keyCode == KeyCodes.KEY_TAB) {
					event.preventDefault();
					setVisible(false);
					textField.setFocus(true);
				}
			}
		});
		addFocusHandler(new FocusHandler() {
			@Override
			public void onFocus(FocusEvent event) {
				hasFocus = true;
			}
		});
		addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				hasFocus = false;
				setVisible(false);
			}
		});

		// Like the table, the box is attached to the root panel and moved beside the combo.
		RootPanel.get().add(this, 0, 0);
		getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
		// The wrapper gets the auto-resize flag and its own blur callback, which hides the list,
		// sets the text field's disableClick back to false and clears hasFocus.
		positionWrapper = new SComboPositionWrapper(this, textField, tf.cfg.isAutoResizeListBox(), new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				setVisible(false);
				textField.disableClick = false;
				hasFocus = false;
			}
		});
	}

	/** As in the table, choosing the clear row does not hide the box at once. */
	private void select() {
		int index = getSelectedIndex();
		// getSelectedIndex is -1 when no row is marked; nothing is passed to the combo then.
		if (index < 0) {
			return;
		}
		String key = getValue(index);
		System.out.println("SValueSetListBox select :" + key);
		textField.changeValue(key);
		// The key is compared with SCombo.clearValue; any other key hides the list after the value
		// change.
		if (!key.equals(SCombo.clearValue)) {
			setVisible(false);
		}
	}

	@Override
	public boolean isBoxVisible() {
		return isVisible();
	}

	@Override
	public boolean hasFocus() {
		return hasFocus;
	}

	@Override
	public void setBoxFocus(boolean b) {
		setFocus(b);
	}

	@Override
	public int getBoxItemCount() {
		return getItemCount();
	}

	@Override
	public void setNewEntryLine(String initValue, String oldInitValue, String clearValue, String oldClearValue) {
		// An empty list has no entry line to rename.
		if (getItemCount() == 0) {
			return;
		}
		// Only row 0 is checked, because that row holds the entry line with either the old init
		// text or the old clear text. Value and text are both replaced, so the row keeps matching
		// on a later call; for example, a row 0 holding oldClearValue becomes clearValue in both
		// places.
		if (getValue(0).equals(oldInitValue)) {
			setValue(0, initValue);
			setItemText(0, initValue);
		} else if (getValue(0).equals(oldClearValue)) {
			setValue(0, clearValue);
			setItemText(0, clearValue);
		}
	}

	@Override
	public void setBoxVisible(boolean b) {
		setVisible(b);
	}

	@Override
	public void setFocusRow(int row) {
		// A row is set only when none is marked, so a selection the user already made is kept.
		if (getSelectedIndex() < 0) {
			setSelectedIndex(row);
		}
	}

	@Override
	public void setSelected(String key) {
		// The loop does not stop at a match: with duplicate keys the last matching row ends up
		// selected, and without a match the selection stays unchanged.
		for (int i = 0; i < getItemCount(); i++) {
			if (getValue(i).equals(key)) {
				setSelectedIndex(i);
			}
		}
	}

	@Override
	public void checkShow() {
		positionWrapper.checkShow();
	}

	@Override
	public void addValue(String key, String txt) {
		// An empty text shows the key; with code and text both are shown.
		if (txt == null || txt.length() == 0) {
			addItem(key, key);
		} else {
			// With code and text shown, key "REP" and text "Report" give the item "REP - Report";
			// the item value is always the key.
			addItem(textField.cfg.isShowCodeAndText() ? key + " - " + txt : txt, key);
		}
	}

	@Override
	public void endLoadAndFilter() {
	}

	@Override
	public void clearList() {
		clear();
	}

	@Override
	public void clearSelection() {
		// -1 unmarks every row, so the next setFocusRow call will mark its row.
		setSelectedIndex(-1);
	}
}

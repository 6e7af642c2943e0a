/*
 * A combo box widget made of a text box, a drop-down selection list and small icons docked on its
 * right, filled by a data provider that filters values by the typed text. Key-ups in the text box
 * start a filter: ENTER at once, other keys after an auto-search delay, while the arrow keys move
 * focus into the list. The provider reports back through a loading listener that rebuilds the list
 * and through a selection listener that updates the text and the style. The focus handlers, the
 * blur handler, toggleStyle and the placeholder text selectTxtDummy share the hasFocus and
 * disableClick flags. The static texts are shared by every combo and are rewritten by
 * changeLanguage.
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
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.TextBox;
import com.lanbelor.gwt.valueset.client.dataprov.DataProviderLoadingListener;
import com.lanbelor.gwt.valueset.client.dataprov.DataProviderSelectionListener;
import com.lanbelor.gwt.valueset.client.dataprov.RemoteValueSetDataProviderCustom;
import com.lanbelor.gwt.valueset.client.dataprov.SComboDataProvider;

import java.util.Map;

/**
 * Spirit ComboBox using a SComboDataProvider for providing data based on a
 * (dynamically) filter String.
 * <p>
 * Consists of SComboCfgView (showing the config panel), a SValueSetListBox or
 * SValueSetListBoxTable
 * <p>
 * Handles the following events :<br>
 * - search on ENTER<br>
 * - search on DELAY (auto search)<br>
 * - focus the selection list on ARROW_DOWN/ARROW_UP<br>
 * - open config panel on F1/cfg button<br>
 * <br>
 * There is a refreshOnFocus, which will trigger a search on the next focus; it
 * is set after a language change if the dataProvider is an instance of
 * RemoteValueSetDataProviderCustom.
 **/
public class SCombo<A extends SComboDataProvider<B, C>, B, C> extends DockLayoutPanel {
	/**
	 * Set by the focus and blur handlers; toggleStyle shows the editing style only when this and
	 * its isEditing argument are both true, and selectAll skips its delayed run once focus has
	 * left.
	 */
	boolean hasFocus = false;

	/** key codes which never trigger a search: TAB, SHIFT, LEFT, RIGHT, left META */
	public final static int[] notSearchOn = new int[] { KeyCodes.KEY_TAB, KeyCodes.KEY_SHIFT, KeyCodes.KEY_LEFT,
			KeyCodes.KEY_RIGHT, KeyCodes.KEY_WIN_KEY_LEFT_META };

	/**
	 * Static, so shared by all combos; clearValue and initValue also serve as list keys, which
	 * changeValue compares against to detect the clear and init entries.
	 */
	public static String clearValue = "clear value... ";
	public static String initValue = "type to initialize... ";
	public static String autoSearchOnTxt = "click to switch auto search ON";
	public static String autoSearchOffTxt = "click to switch auto search OFF";
	public static String nothingFound = "no entries found";
	public static String clickOrTypeTxt = "click or type to select";
	public static String notAllResultsReturned = "not all results returned - please specify more exact search criteria";
	/**
	 * Static: after one combo has applied a language code, other combos that get the same code
	 * keep the shared texts and only refresh their own placeholder, list lines and tooltips.
	 */
	public static String actualLanguage = null;

	/**
	 * Last text passed to the provider's filter by search(); a search with the same trimmed text
	 * sends no new filter.
	 */
	String lastSearchValue = null;

	/**
	 * Placeholder shown while nothing is selected; comparing getText() with it tells whether the
	 * box shows the placeholder or real input, so it must be updated together with the visible
	 * text.
	 */
	private String selectTxtDummy = "";

	/**
	 * Declared as FocusWidget but constructed as a TextBox, which the casts to TextBox in this
	 * class depend on.
	 */
	FocusWidget textB = null;

	SComboImageToggleButton autoSearchImg = null;

	/**
	 * Raised while focus is moved by code (focusSelection, changeValue), so the focus and blur
	 * handlers return early instead of clearing text, restyling or hiding the list.
	 */
	boolean disableClick = false;

	private String lastImage = null;

	/**
	 * Checked in filterCompleted to run another search once results arrive; cleared by every
	 * search that sends a filter.
	 */
	private boolean autoResearch = false;

	public boolean isAutoSearchOn() {
		return cfg.isAutoSearch();
	}

	/**
	 * A SValueSetListBox or a SValueSetListBoxTable, chosen in the constructor by
	 * cfg.isUseNativeComboImpl().
	 */
	private SValueSetSelectionBox selectionBox;

	A dataProvider = null;

	SComboCfg cfg;

	public A getDataProvider() {
		return dataProvider;
	}

	public B selected() {
		return dataProvider.selected();
	}

	public C selectedCustom() throws Exception {
		return dataProvider.selectedCustom();
	}

	public String selectedKey() {
		return dataProvider.selectedKey();
	}

	public void setSelected(String key) throws Exception {
		dataProvider.setSelected(key);
	}

	public void setSelected(B selectedObj, String display) {
		dataProvider.setSelected(selectedObj, display);
	}

	public void setSelectedCustom(C custom, String display) throws Exception {
		dataProvider.setSelectedCustom(custom, display);
	}

	boolean searchingNow = false;

	/**
	 * Key code of the most recent key-up, -1 before any key; search and filterCompleted move focus
	 * into the list when it is ENTER.
	 */
	private int lastKey = -1;

	/** create a combo for the given config and data provider */
	public SCombo(SComboCfg c, A dp) {
		// Sizes given to addEast are therefore pixels, so each icon column is 20 px wide.
		super(Style.Unit.PX);
		this.dataProvider = dp;
		System.out.println("SCombo '" + dp.description() + "' init start");
		// A null config is replaced by a new SComboCfg(true, true).
		if (c == null) {
			c = new SComboCfg(true, true);
		}
		this.cfg = c;

		// The widget id comes from the provider id, and each child gets that id plus a suffix,
		// such as "_TextBox".
		getElement().setId(dp.id());

		// The provider holds the config of exactly one combo; passing it to a second combo throws
		// here before any widget is built.
		if (dp.getComboCfg() != null) {
			throw new RuntimeException(
					"ComboCfg of SComboDataProvider is not null,did you reuse the provider for different combos?");
		}
		dp.setComboCfg(c);

		textB = new TextBox();
		textB.getElement().setId(dp.id() + "_TextBox");

		cfgImg = new SComboImageButton(cfg, "valuesetimgs/cfg.png", new ClickHandler() {
			public void onClick(ClickEvent event) {
				comboCfgView.show();
			}
		});

		cfgImg.setTitle("open config ");

		cfgImg.getElement().setId(dp.id() + "_ButtonCfg");

		// Clicking writes the toggle state back into cfg, which isAutoSearchOn() and the key
		// handler read.
		autoSearchImg = new SComboImageToggleButton(cfg, cfg.isAutoSearch(), autoSearchOnTxt, autoSearchOffTxt,
				"valueSetAutoSearch", null, new ClickHandler() {
					public void onClick(ClickEvent event) {
						cfg.setAutoSearch(autoSearchImg.isSelected());
					}
				});
		autoSearchImg.getElement().setId(dp.id() + "_AutoSearchImage");

		loadingImage = new SComboImageButton(cfg, "valueSetLoading", null);
		loadingImage.getElement().setId(dp.id() + "_LoadingImage");

		// Clicking the truncation alert returns focus to the text box and hides the alert.
		alertImage = new SComboImageButton(cfg, "valueSetInfo", new ClickHandler() {
			public void onClick(ClickEvent event) {
				((TextBox) textB).setFocus(true);
				setWidgetHidden(alertImage, true);
			}
		});
		alertImage.getElement().setId(dp.id() + "_AlertImage");
		alertImage.setTitle(notAllResultsReturned);

		comboCfgView = new SComboCfgView(this);

		if (cfg.isUseNativeComboImpl()) {
			selectionBox = new SValueSetListBox(this);
		} else {
			selectionBox = new SValueSetListBoxTable(this);
		}

		// Runs on every selection change: it shows the new display text, uses the editing style
		// only for changes not marked external, and moves the list highlight to the new key or
		// clears it.
		dataProvider.addSelectionListener(new DataProviderSelectionListener<SComboDataProvider<B, C>, B, C>() {
			@Override
			public void selectionChanged(SComboDataProvider<B, C> dp, B newSelected, B oldSelected, String newDisplay,
					boolean changedExternal) {
				setText(newDisplay);
				if (newSelected != null) {
					setWidgetHidden(alertImage, true);
				}

				toggleStyle(!changedExternal);
				if (newSelected == null) {
					selectionBox.clearSelection();
				} else {
					selectionBox.setSelected(dp.keyForObj(newSelected));
				}
			}
		});

		// Drives the list from the provider: filterStart empties it, nextValueLoaded appends rows,
		// and the completion callbacks hide the loading icon through endLoading.
		dataProvider.addLoadingListener(new DataProviderLoadingListener<B>() {
			@Override
			public void changeLanguage() {
				// A language change reloads the list with the same ".*" filter used on first
				// focus.
				dataProvider.filter(".*", dataProvider.attributeFilter());
			}

			public Map<String, String> filterStart(String filter, Map<String, String> filterAttributes) {
				System.out.println("dataProvider '" + dataProvider.description() + "' filterStart with filter :"
						+ filter);
				startLoading();

				selectionBox.clearList();
				// The clear entry is always row 0 of a freshly filtered list, which is why
				// focusSelection starts at row 1 when the list has more than one row.
				selectionBox.addValue(clearValue, "");

				return filterAttributes;

			};

			public Map<String, String> loadingStart(String filter, Map<String, String> filterAttributes) {
				System.out.println("dataProvider '" + dataProvider.description() + "' loadingStart with filter :"
						+ filter);

				startLoading();

				return filterAttributes;
			};

			public boolean loadingCompleted(boolean isTruncated) {
				System.out.println("dataProvider '" + dataProvider.description() + "' loadingCompleted - isTruncated :"
						+ isTruncated);
				endLoading();

				// The alert icon is shown only while the last load reported truncated results.
				if (isTruncated) {
					setWidgetHidden(alertImage, false);
				} else {
					setWidgetHidden(alertImage, true);
				}
				return false;
			};

			public boolean filterCompleted(int filtered) {
				System.out.println("dataProvider '" + dataProvider.description() + "' filterCompleted, "
						+ "count filtered :" + filtered + ", lastImage -" + lastImage);
				endLoading();
				// With no match, an empty box shows nothingFound in the not-found style; after
				// 1000 ms that text is removed again and toggleStyle(true) restores the normal
				// style.
				if (filtered == 0) {
					if (getText() == null || getText().trim().length() == 0) {
						setText(nothingFound);
					}
					textB.setStyleName("sgwtValueSetTextBoxInListSearchNotFound");

					Timer tm = new Timer() {
						public void run() {
							if (getText() != null && getText().equals(nothingFound)) {
								setText("");
							}
							toggleStyle(true);
						}
					};
					tm.schedule(1000);
				} else {
					if (autoResearch) {
						System.out.println("auto RESEARCH......");
						search();
					} else {
						// Results move focus into the list when the config asks for it or when
						// ENTER started the search.
						if (cfg.isAutoFocusListBoxAfterSearch() || lastKey == KeyCodes.KEY_ENTER) {
							System.out.println("********** search done using ENTER - focusSelection !!!");
							focusSelection();
						}
					}
				}
				return false;
			}

			@Override
			public void nextValueLoaded(B obj, String key, String txt) {
				selectionBox.addValue(key, txt);
			}

			@Override
			public void failed(Throwable t) {
				endLoading();
				Window.alert("loading or filtering failed :" + t.getMessage());
			}
		});

		setStyleName("sgwtValueSetPanel");
		textB.setStyleName("sgwtValueSetTextBox");
		textB.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Clicking the text box opens the list if it is hidden.
				if (selectionBox.isBoxVisible() == false) {
					selectionBox.setBoxVisible(true);
				}
				selectionBox.checkShow();
			}
		});
		textB.addFocusHandler(new FocusHandler() {
			@Override
			public void onFocus(FocusEvent event) {
				// The first focus may load the list if the config says so; a pending
				// refreshOnFocus loads only when that first-focus load did not run, and is then
				// cleared.
				comboCfgView.setVisible(false);
				boolean focusLoadDone = false;
				if (firstFocusDone == false) {
					firstFocusDone = true;
					if (cfg.isLoadOnFirstFocus()) {
						dataProvider.filter(".*", dataProvider.attributeFilter());
						focusLoadDone = true;
					}
				}
				if (focusLoadDone == false && refreshOnFocus) {
					dataProvider.filter(".*", dataProvider.attributeFilter());
					refreshOnFocus = false;
				}
				System.out.println("+++++++++ SCombo onFocus disableClick :" + disableClick //
						+ ", hash :" + this.hashCode());
				hasFocus = true;
				// While focus is being moved by code, the placeholder and style are left
				// untouched.
				if (disableClick) {
					return;
				}
				if (getText().equals(selectTxtDummy)) {
					setText("");
				}
				toggleStyle(true);
				selectionBox.checkShow();
				System.out.println("SCombo onFocus clear text ..... :" + disableClick);
				// Selecting the text 10 ms later makes it run after this handler has returned;
				// selectAll does nothing if focus has left by then.
				Timer tm = new Timer() {
					public void run() {
						selectAll();
					}
				};
				tm.schedule(10);
			}
		});

		textB.addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				hasFocus = false;
				System.out.println("----------- SCombo onBlur disableClick :" + disableClick //
						+ ", hash :" + this.hashCode());
				if (disableClick) {
					return;
				}
				toggleStyle(false);

				// hide the list only if focus did not move into it
				Timer tm = new Timer() {
					public void run() {
						if (selectionBox.hasFocus() == false) {
							selectionBox.setBoxVisible(false);
						}
					}
				};
				// The 20 ms delay gives focus time to land in the list before the check.
				tm.schedule(20);
			}
		});

		// Widgets added east earlier sit further right, so the order is alert, config,
		// auto-search, loading; the text box is added last because a DockLayoutPanel needs its
		// center widget added last.
		addEast(alertImage, 20);
		setWidgetHidden(alertImage, true);

		if (cfg.isShowCfgImage()) {
			addEast(cfgImg, 20);
		}

		if (cfg.isShowAutoSearchImg()) {
			addEast(autoSearchImg, 20);
		}

		addEast(loadingImage, 20);
		setWidgetHidden(loadingImage, true);

		add(textB);

		// One timer is shared by all key-ups: cancel plus schedule restarts the delay, so with a
		// 500 ms delay three keys 200 ms apart cause one search 500 ms after the last key.
		final Timer timer = new Timer() {
			@Override
			public void run() {
				System.out.println("auto search trigger search ");
				search();
			}
		};

		// A non-editable combo gets no key handler, so it never searches from typing.
		if (cfg.isEditable()) {
			((TextBox) textB).addKeyUpHandler(new KeyUpHandler() {
				public void onKeyUp(KeyUpEvent event) {
					int e = event.getNativeEvent().getKeyCode();
					System.out.println("event :" + event.getNativeEvent().getKeyCode() + ", disableClick :"
							+ disableClick);

					// Recorded before the skip check, so even TAB or SHIFT replace the previous
					// ENTER.
					lastKey = e;

					// F1 opens the config view; it is not in notSearchOn, so it also goes through
					// the list and auto-search steps below.
					if (e == KeyCodes.KEY_F1) {
						comboCfgView.show();
					}

					for (int i = 0; i < notSearchOn.length; i++) {
						if (e == notSearchOn[i]) {
							return;
						}
					}

					if (selectionBox.isBoxVisible() == false) {
						selectionBox.setBoxVisible(true);
					}

					// Arrow keys give the list focus instead of searching.
					if (event.getNativeEvent().getKeyCode() == KeyCodes.KEY_DOWN
							|| event.getNativeEvent().getKeyCode() == KeyCodes.KEY_UP) {
						focusSelection();
						selectionBox.checkShow();
					} else if (event.getNativeEvent().getKeyCode() == KeyCodes.KEY_ESCAPE) {
						selectionBox.setBoxVisible(false);
						setFocus(true);
						toggleStyle(true);
					} else if (event.getNativeEvent().getKeyCode() == KeyCodes.KEY_ENTER) {
						System.out.println("search on enter");
						search();
					} else {
						if (isAutoSearchOn()) {
							timer.cancel();
							timer.schedule(cfg().getAutoSearchDelay());
						}
					}

				}
			});
		}


		// Before the first load the list holds only the init entry; choosing it in changeValue
		// starts a search.
		selectionBox.addValue(initValue, "");

		dataProvider.init();

		// The box is still empty, so it equals the empty placeholder and setEmptyText shows the
		// new placeholder at once.
		setEmptyText("click or type to select", null);
		setText(selectTxtDummy);

		// Starts in the non-editing look: the placeholder, or the selected text if the provider
		// already has a selection.
		toggleStyle(false);
	};

	public void defaultEmptyText() {
		setEmptyText("click or type to select", null);
	}

	/**
	 * Builds "txtStart description txtEnd" without the null parts; for example ("click or type to
	 * select", null) with description "Country" gives "click or type to select Country". The
	 * visible text is replaced only when it shows the old placeholder.
	 */
	public void setEmptyText(String txtStart, String txtEnd) {

		if (getText().equals(selectTxtDummy)) {
			selectTxtDummy = (txtStart == null ? "" : txtStart + " ") + dataProvider.description()
					+ (txtEnd == null ? "" : " " + txtEnd);
			setText(selectTxtDummy);
		} else {
			selectTxtDummy = (txtStart == null ? "" : txtStart + " ") + dataProvider.description()
					+ (txtEnd == null ? "" : " " + txtEnd);

		}
	}

	private SComboCfgView comboCfgView = null;

	/**
	 * Needs at least one list row: a single row gets focus at row 0, otherwise row 1, skipping the
	 * clear entry. disableClick stays raised until the row is focused 50 ms later, so the blur
	 * caused by the focus move neither restyles nor hides the list.
	 */
	public void focusSelection() {
		if (selectionBox.getBoxItemCount() >= 1) {
			System.out.println("focusSelection - disableClick");
			disableClick = true;

			final int selectRow = selectionBox.getBoxItemCount() == 1 ? 0 : 1;

			System.out.println("focusSelection - START - selectRow :" + selectRow);

			selectionBox.setBoxFocus(true);
			Timer tm = new Timer() {
				public void run() {
					selectionBox.setFocusRow(selectRow);
					System.out.println("focusSelection - enableClick");
					disableClick = false;
				}
			};
			tm.schedule(50);
		}
	}

	void setFocusStyle() {
		if (cfg.isEditable()) {
			System.out.println("set style FOCUS");
			textB.setStyleName("sgwtValueSetTextBoxFocus");
		} else {
			textB.setStyleName("sgwtValueSetTextBoxSelected");
		}
	}

	/**
	 * Editing with focus gives the focus style; otherwise the box shows the placeholder (mandatory
	 * or plain style) or the selected object's text. A disabled text box then overrides any of
	 * these with a disabled style, mandatory only when nothing is selected.
	 */
	void toggleStyle(boolean isEditing) {
		System.out.println("SCombo toggleStyle [" + dataProvider.description() + "] - isEditing :" + isEditing
				+ ", hasFocus :" + hasFocus + ", selctionBox.hasFocus :" + selectionBox.hasFocus() + ", selected :"
				+ selected());
		if (hasFocus && isEditing) {
			setFocusStyle();
		} else {
			if (selected() == null) {
				setText(selectTxtDummy);
				if (cfg.isMandatory()) {
					System.out.println("SCombo toggleStyle [" + dataProvider.description()
							+ "] - set style sgwtValueSetTextBoxMandatory");
					textB.setStyleName("sgwtValueSetTextBoxMandatory");
				} else {
					System.out.println("SCombo toggleStyle [" + dataProvider.description()
							+ "] - set style sgwtValueSetTextBox");
					textB.setStyleName("sgwtValueSetTextBox");
				}
			} else {
				System.out.println("SCombo toggleStyle [" + dataProvider.description()
						+ "] - set style sgwtValueSetTextBoxSelected");
				textB.setStyleName("sgwtValueSetTextBoxSelected");
				setText(dataProvider.textForObj(selected()));
			}
		}

		if (textB.isEnabled() == false) {
			if (selected() == null && cfg.isMandatory()) {
				System.out.println("SCombo toggleStyle [" + dataProvider.description()
						+ "] - set style sgwtValueSetTextBoxDisabledMandatory");
				textB.setStyleName("sgwtValueSetTextBoxDisabledMandatory");
			} else {
				System.out.println("SCombo toggleStyle [" + dataProvider.description()
						+ "] - set style sgwtValueSetTextBoxDisabled");
				textB.setStyleName("sgwtValueSetTextBoxDisabled");
			}
		}
	}

	private SComboImageButton cfgImg = null;

	private String switchBackUrl = null;

	/**
	 * Hides the loading icon and re-marks the selected key, since the list was rebuilt; a visible
	 * list is refreshed by checkShow 30 ms later.
	 */
	private void endLoading() {
		setWidgetHidden(loadingImage, true);
		if (selected() != null) {
			selectionBox.setSelected(dataProvider.keyForObj(selected()));
		}

		if (selectionBox.isBoxVisible()) {
			Timer tm = new Timer() {
				@Override
				public void run() {
					System.out.println("filterCompleted - call checkShow ..");
					selectionBox.checkShow();
				}
			};
			tm.schedule(30);

		}
	}

	private void startLoading() {
		setWidgetHidden(loadingImage, false);
	}

	/**
	 * Placeholder text is searched as null. A text equal to the last search sends no filter: ENTER
	 * then moves focus into the list, and a provider with at most one value shows the timed
	 * not-found state. Any other text is stored and passed to filter, for example typing "ab" then
	 * ENTER filters with "ab", and a second ENTER only focuses the list.
	 */
	private void search() {
		String val = getText().trim();
		if (val != null && val.equals(selectTxtDummy)) {
			val = null;
		}
		if (lastSearchValue != null && lastSearchValue.equals(val)) {
			if (searchingNow && lastSearchValue.equals(val) == false) {
				autoResearch  = true;
				System.out.println("SEARCH - mark for autoResearch!");
			} else {
				System.out.println("SEARCH - DO NOT search - old value == new value :" + val);
				if (lastKey == KeyCodes.KEY_ENTER) {
					focusSelection();
				}
				if (dataProvider.values().size() <= 1) {
					if (getText() == null || getText().trim().length() == 0) {
						setText(nothingFound);
					}
					textB.setStyleName("sgwtValueSetTextBoxInListSearchNotFound");

					Timer tm = new Timer() {
						public void run() {
							if (getText() != null && getText().equals(nothingFound)) {
								setText("");
							}
							toggleStyle(true);
						}
					};
					tm.schedule(1000);
				}
			}
		} else {
			autoResearch = false;
			searchingNow = true;
			System.out.println("SEARCH - search N O W with value '" + val + "'");
			lastSearchValue = val;
			dataProvider.filter(val, dataProvider.attributeFilter());
		}
	}

	/**
	 * Called with a list key; null is swapped for a fixed string so the equals calls below do not
	 * throw on it.
	 */
	void changeValue(String selected) {
		if (selected == null) {
			selected = "NULL value.......";
		}

		if (selected.equals(initValue)) {
			search();
			return;
		}
		B newSelected = dataProvider.objForKey(selected);
		System.out.println("SCombo changeValue - disableClick");

		// disableClick keeps the focus handler, triggered by setFocus, from clearing the text or
		// reopening the list.
		disableClick = true;
		System.out.println("SCombo changeValue newSelected :" + newSelected + ", for key :" + selected);

		setFocus(true);
		if (newSelected == null) {
			// A key with no object clears the selection; when it is the clear entry, the text is
			// emptied and the list is reloaded with ".*".
			dataProvider.setSelectedInt(null, null, false);
			if (selected.equals(clearValue)) {
				setText("");
				dataProvider.filter(".*", dataProvider.attributeFilter());
			}
		} else {
			dataProvider.setSelectedInt(newSelected, dataProvider.textForKey(selected),
					false);
		}
		System.out.println("SCombo changeValue - enableClick");
		disableClick = false;
	}

	/**
	 * Runs from the focus handler's timer, so focus may already be gone; a non-editable combo
	 * keeps its text unselected.
	 */
	void selectAll() {
		if (hasFocus == false) {
			return;
		}
		if (cfg.isEditable()) {
			((TextBox) textB).selectAll();
		}
	}

	void setFocus(boolean b) {
		((TextBox) textB).setFocus(b);
	}

	/**
	 * The tooltip repeats the text with the provider description in brackets, for example "abc
	 * [Country]".
	 */
	void setText(String text) {
		System.out.println("SCombo setText");
		((TextBox) textB).setText(text);
		((TextBox) textB).setTitle(text + " [" + dataProvider.description() + "]");
	}

	String getText() {
		return ((TextBox) textB).getText();
	}

	/**
	 * Becomes true on the first focus, whether or not cfg.isLoadOnFirstFocus() starts a load.
	 */
	boolean firstFocusDone = false;

	public void setEnabled(boolean enabled) {
		if (getDataProvider().isLoaded() == false) {
			// nothing loaded yet - search for all data to have
			// data in list box
			dataProvider.filter(".*", dataProvider.attributeFilter());
		}
		// toggleStyle runs after the enabled flag changes so the disabled styles are applied or
		// replaced.
		textB.setEnabled(enabled);
		toggleStyle(false);
	}

	public SComboCfg cfg() {
		return cfg;
	}

	private SComboImageButton alertImage = null;
	private SComboImageButton loadingImage = null;

	public void focus() {
		setFocus(true);
	}

	/**
	 * Set by setRefreshOnFocus and consumed by the next focus that does not already load on first
	 * focus.
	 */
	private boolean refreshOnFocus = false;

	/**
	 * Make sure the data is reloaded on the next focus of the text box.
	 */
	public void setRefreshOnFocus() {
		refreshOnFocus = true;
	}

	/**
	 * Uses the given language map to reinitialize all texts depending on the
	 * selected language (falling back to the default texts for missing keys).
	 * 
	 * @param selectedLanguageCode
	 *            code for language which is selected
	 * @param internal_map
	 *            map of translated texts for the selected language
	 * @param vsDisplay
	 *            indicates a predefined text for given value set name, or null
	 *            (which means text of key according to map)
	 */
	public void changeLanguage(String selectedLanguageCode, Map<String, String> internal_map,
			String vsDisplay) {

		// The old entry texts are kept so the list can swap its existing init and clear lines for
		// the translated ones.
		final String oldInit = initValue;
		final String oldClear = clearValue;
		// The shared static texts are reloaded only when the language code differs from the last
		// one applied.
		if (actualLanguage == null || actualLanguage.equals(selectedLanguageCode) == false) {
			clearValue = getLangValue("VSCombo_ClearValue", "clear value... ", internal_map);
			initValue = getLangValue("VSCombo_TypeToInitalize", "type to initialize... ", internal_map);
			autoSearchOnTxt = getLangValue("VSCombo_ClickToSwitchAutoSearchOn", "click to switch auto search ON",
					internal_map);
			autoSearchOffTxt = getLangValue("VSCombo_ClickToSwitchAutoSearchOff", "click to switch auto search OFF",
					internal_map);
			nothingFound = getLangValue("VSCombo_NoEntriesFound", "no entries found", internal_map);
			clickOrTypeTxt = getLangValue("VSCombo_ClickOrTypeToSelect", "click or type to select", internal_map);
			notAllResultsReturned = getLangValue("VSCombo_NotAllResultsReturned",
					"not all results returned - please specify more exact search criteria", internal_map);
		}

		// Without a given name, the map key "VS_" plus the description is used, falling back to
		// the description; asterisks are then removed and the result trimmed, so "*Country "
		// becomes "Country".
		if (vsDisplay == null) {
			vsDisplay = getLangValue("VS_" + getDataProvider().description(), getDataProvider().description(),
					internal_map);
		}
		vsDisplay = vsDisplay.replaceAll("\\*", "").trim();

		final String startText = clickOrTypeTxt;
		// A ${0} marker is replaced by the value set name, for example "select ${0} now" with
		// "Country" gives "select Country now". Without the marker, the name is appended: "click
		// or type to select Country". The text already holds the name, so it is set as it is
		// rather than through setEmptyText, which would append the name again.
		final String emptyText = startText.indexOf("${0}") != -1 ? startText.replaceAll("\\$\\{0\\}", vsDisplay)
				: startText + " " + vsDisplay;
		// Typed input or a selected display is kept; only a visible placeholder is replaced.
		if (getText().equals(selectTxtDummy)) {
			setText(emptyText);
		}
		selectTxtDummy = emptyText;

		// Updates the list's fixed lines to the current init and clear texts.
		selectionBox.setNewEntryLine(initValue, oldInit, clearValue, oldClear);

		autoSearchImg.setNewTools(autoSearchOnTxt, autoSearchOffTxt);
		alertImage.setTitle(notAllResultsReturned);

		actualLanguage = selectedLanguageCode;

		if (getDataProvider() instanceof RemoteValueSetDataProviderCustom) {
			// reload the selected entry so its text follows the new language
			if (selected() != null) {
				dataProvider.setPreSelectedKey(dataProvider.selectedKey());
				dataProvider.filter(dataProvider.selectedKey(), dataProvider.attributeFilter());

			}
			// Also marks the list to be filtered again on the next focus, so its other rows come
			// back in the new language.
			setRefreshOnFocus();
		}

	}

	private String getLangValue(String key, String defaultDisplay,
			Map<String, String> internal_map) {
		// The map must not be null; a missing key returns the default text.
		String value = internal_map.get(key);
		return value != null ? value : defaultDisplay;
	}
}

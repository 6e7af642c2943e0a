/*
 * A hidden, absolutely positioned drop-down list for an SCombo, built as a ScrollPanel around a
 * CellTable. Rows come in through addValue into a ListDataProvider. A click or Enter selects a row
 * through the SingleSelectionModel, and fireSelectionChanged then passes the row's key to the
 * combo and hides the list. Keys typed while the table has focus build an in-list search, which is
 * shown in the combo's text box. One timer moves the keyboard row to a match, and another later
 * restores the earlier text. The flags deactivateBlur, deactivateFocus and
 * deactivateSelectionChange, plus the combo's disableClick, coordinate the blur, focus, click and
 * timer callbacks so that they do not undo each other.
 */
package com.lanbelor.gwt.valueset.client;

import com.google.gwt.cell.client.TextCell;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.HasKeyboardPagingPolicy;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SingleSelectionModel;
import com.lanbelor.gwt.valueset.client.dataprov.KeyTextPairItem;

public class SValueSetListBoxTable extends ScrollPanel implements SValueSetSelectionBox{
	/**
	 * The key provider that provides the key of a list item.
	 */
	public final ProvidesKey<KeyTextPairItemTable> KEY_PROVIDER = new ProvidesKey<KeyTextPairItemTable>() {
		@Override
		public Object getKey(KeyTextPairItemTable item) {
			return item == null ? null : item.hashCode();
		}
	};


	private ListDataProvider<KeyTextPairItemTable> dp = new ListDataProvider<KeyTextPairItemTable>(); 
    /**
     * Any key in this list ends a running search: the pre-search text comes back and the pending
     * search is cancelled.
     */
    public static final int[] notSearchOn = {KeyCodes.KEY_BACKSPACE,KeyCodes.KEY_TAB,KeyCodes.KEY_LEFT,KeyCodes.KEY_UP,KeyCodes.KEY_RIGHT,
    		KeyCodes.KEY_WIN_KEY_LEFT_META,KeyCodes.KEY_DOWN,41,KeyCodes.KEY_PAGEUP,KeyCodes.KEY_PAGEDOWN,KeyCodes.KEY_END,KeyCodes.KEY_HOME};
    private SCombo<?, ?,  ?> textField = null;
	boolean hasFocus = false;
	/**
	 * List index of the row that received the last search key. It is reset to -1 when the table
	 * gains focus. The arrow-up and arrow-down checks use it to decide whether focus leaves the
	 * table.
	 */
	private int lastKeyIndex = -1;
	private String inListSearchField="";
	/**
	 * Text-box content before a search began. It is set when the list opens or on the first search
	 * key. It is cleared after a selection, so no restore happens then.
	 */
	private String oldTextValue=null;
	
	/**
	 * Runs 2000 ms after the last search key, or 1 ms after Esc. It restores the old text only if
	 * a non-blank search was typed.
	 */
	Timer clearTimer = new Timer() {
		public void run() {
			System.out.println("C L E A R - Timer RUN - oldTextValue is :"+oldTextValue);
			if (oldTextValue!=null&&inListSearchField.trim().length()>0)
				textField.setText(oldTextValue);
			inListSearchField = "";
			textField.setFocusStyle();
		}
	};

	/**
	 * Runs 100 ms after the last search key. The typed text is put into a regular expression as it
	 * stands. The loop moves the keyboard row to every match but stops at the first match past row
	 * 0. For example, with Apple, Grape, Pineapple and the search "ap", row 0 matches, then row 1
	 * matches and the loop breaks, leaving row 1. A match at row 0 stays only if no later row
	 * matches.
	 */
	Timer searchTimer = new Timer() {
		public void run() {
			System.out.println("S E A R C H - Timer RUN - inListSearchField is :"+inListSearchField);
			boolean found = false;
			int s = dp.getList().size();
			for (int i = 0; i< s;i++) {
				if (dp.getList().get(i).text().toLowerCase().matches(".*"+inListSearchField.toLowerCase()+".*")) {
					found = true;
					System.out.println(i+" - M A T C H - "+dp.getList().get(i).text().toLowerCase());
					table.setKeyboardSelectedRow(i);
					if (i>0)
						break;
				}
			}
			if (!found) {
				System.out.println("NOT found <sgwtValueSetTextBoxInListSearchNotFound>");
				// With no match anywhere, the text box gets the not-found style instead of the
				// search style.
				textField.textB.setStyleName("sgwtValueSetTextBoxInListSearchNotFound");
			}
		}
	};   

	
	SComboPositionWrapper positionWrapper= null;
	/**
	 * Creates the hidden list box table for the given combo.
	 * @param tf the combo this list box belongs to
	 */
	 public SValueSetListBoxTable(SCombo<?, ?,  ?> tf) {
		super();
		this.textField = tf;
		setVisible(false);

		setStyleName("sgwtValueSetListBox");
		this.getElement().setId(tf.dataProvider.id()+"_ListBox");
		// Whether cells wrap comes from the combo config.
		if (!tf.cfg.isTableWrap())
			table.getElement().getStyle().setWhiteSpace(Style.WhiteSpace.NOWRAP);
		else
			table.getElement().getStyle().setWhiteSpace(Style.WhiteSpace.NORMAL);
		this.setWidget(table);
		   
		// The unlimited page size puts every row on one page, so CURRENT_PAGE keyboard paging
		// covers the whole list.
		table.setPageSize(Integer.MAX_VALUE);

		// The code column is added only when the config asks for code and text, so it comes before
		// the text column.
		if (tf.cfg.isShowCodeAndText()) {
			Column<KeyTextPairItemTable, String> c = new Column<KeyTextPairItemTable, String>(new TextCell()) {
				@Override
				public String getValue(KeyTextPairItemTable object) {
					return object.key();
				}
			};
			table.addColumn(c);
		}
		Column<KeyTextPairItemTable, String> c = new Column<KeyTextPairItemTable, String>(new TextCell()) {
			@Override
			public String getValue(KeyTextPairItemTable object) {
				return object.text();
			}
		};
		table.addColumn(c);

		table.setKeyboardPagingPolicy(HasKeyboardPagingPolicy.KeyboardPagingPolicy.CURRENT_PAGE);
		dp.refresh();
		dp.addDataDisplay(table);
		table.setSelectionModel(selectionModel);
		selectionModel.addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
			@Override
			public void onSelectionChange(SelectionChangeEvent event) {
				fireSelectionChanged();
			}
		});

		// Key events are cancelled and handled by keyUp. A mousedown raises deactivateBlur so the
		// blur it causes does not schedule a hide before the click arrives. Other mouse events
		// block clicks on the combo and pull focus into the table.
		table.addCellPreviewHandler(new CellPreviewEvent.Handler<SValueSetListBoxTable.KeyTextPairItemTable>() {
			@Override
			public void onCellPreview(CellPreviewEvent<KeyTextPairItemTable> event) {
				System.out.println("event.getNativeEvent().getType() :"+event.getNativeEvent().getType()+", hasFocus :"+hasFocus);
				String event_type = event.getNativeEvent().getType();

				if (event_type.startsWith("key")) {
					System.out.println("is KEY event .........");
					event.getNativeEvent().preventDefault();
					event.getNativeEvent().stopPropagation();
					keyUp(event);
				} else if ("mousedown".equals(event_type)) {
					deactivateBlur = true;
				} else if ("click".equals(event_type)) {
					System.out.println("CLICK and schedule hide .......");
					handleClick();
				} else if ("blur".equals(event_type)) {
					// blur events are ignored here
				} else {
					System.out.println("ListBox mouseEvent - disableClick");
					textField.disableClick = true;
					if (!table.isFocused()) {
						System.out.println("NOT BLUR event - set Focus to TABLE ");
						table.setFocus(true);
					}
					hasFocus = true;
				}
			}
		});
		



		// The list is attached to the root panel at 0,0. SComboPositionWrapper then places it
		// relative to the combo.
		RootPanel.get().add(this,0,0);
		this.getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
		positionWrapper = new SComboPositionWrapper(this, textField, tf.cfg.isAutoResizeListBox(),  new BlurHandler(){
			@Override
			public void onBlur(BlurEvent event) {
				// Losing focus closes the list, re-enables clicks on the combo and drops focus on
				// both.
				setVisible(false);
				textField.disableClick = false;
				hasFocus = false;
				textField.setFocus(false);
			}});
		
		//when resize we hide the node 
		Window.addResizeHandler(new ResizeHandler() {
			@Override
			public void onResize(ResizeEvent event) {
				setVisible(false);
				textField.setFocus(false);
				System.out.println("Window resize - enableClick");				
				textField.disableClick = false;
			}
		});
	}



	/**
	 * Selections made by setSelected(String) are ignored while deactivateSelectionChange is up. A
	 * real selection clears oldTextValue so tmHide will not overwrite the new value, then passes
	 * the key to the combo. The list closes at once unless the key is the clear value, and it is
	 * then hidden through hide().
	 */
	private void fireSelectionChanged() {
		KeyTextPairItemTable item = selectionModel.getSelectedObject();
		if (item == null || deactivateSelectionChange)
			return;

		// This stays up until tmHide runs, so focus events during the selection do not reopen
		// focus handling.
		deactivateFocus = true;

		System.out.println("onSelectionChange - "+item);
		if (item != null) {
			System.out.println("onSelectionChange - "+item.text()+", clear orgTextValue..");
			oldTextValue = null;
			textField.changeValue(item.key());
		} 
		if (!item.key().equals(SCombo.clearValue))
				setVisible(false);
		hide();
		return;
	}
	
    /**
     * Keydown handles only Tab. Every other key event type goes through the search and navigation
     * branch.
     */
    private void keyUp(CellPreviewEvent<KeyTextPairItemTable> event) {
    	int keyCode = event.getNativeEvent().getKeyCode();
    	if(event.getNativeEvent().getType().equals("keydown")) {
    		if(keyCode==KeyCodes.KEY_TAB) {  
    			setVisible(false);
    			textField.setFocus(true);
    			Timer tm = new Timer() {					
					@Override
					public void run() {
						System.out.println("key tab (9) - enableClick");						
						textField.disableClick = false;
					}
				};
				// Clicks on the combo are re-enabled 100 ms later, after focus has moved to the
				// text field.
				tm.schedule(100);
    		}
    	} else {
            deactivateBlur = false;
            System.out.println("############# keyUp :"+keyCode+", lastKeyIndex :"+lastKeyIndex+", actFocusRow :"+event.getValue().listIndex);
            // Arrow up on the first row, or in a one-row list, hands focus back to the text field.
            if(keyCode==KeyCodes.KEY_UP&& (lastKeyIndex==0||getBoxItemCount()==1)) { //pfeil hoch
                System.out.println("SValueSetListBox keyEvent - U P");
                table.setFocus(false);
                textField.setFocus(true);
            }
            else if(keyCode==KeyCodes.KEY_DOWN&&(lastKeyIndex==(getBoxItemCount()-1)||getBoxItemCount()<=2)) {//pfeil rab
                System.out.println("SValueSetListBox keyEvent - D O W N");
                table.setFocus(false);
                textField.setFocus(true);
            }
           	else if(keyCode==KeyCodes.KEY_ESCAPE){//Esc
                System.out.println("SValueSetListBox keyEvent - E S C");
                deactivateBlur = true;
        		// Esc closes the list through tmHide in 10 ms, returns focus to the text field and
        		// ends any search. The clear timer, set to 1 ms, puts back the pre-search text.
        		handleClick();
                textField.setFocus(true);
                hasFocus = false;
                searchTimer.cancel();
                clearTimer.cancel();
                clearTimer.schedule(1);
                textField.selectAll();
            }
           	else if(keyCode==KeyCodes.KEY_ENTER){//Return
                System.out.println("SValueSetListBox keyEvent - E N T E R");
                // Selecting the focused row triggers fireSelectionChanged. The row already selected
                // fires no selection change, so it is applied directly.
                if (selectionModel.isSelected(event.getValue()))
                	fireSelectionChanged();
                else
                	selectionModel.setSelected(event.getValue(), true);
            }
           	else {
                // The first key of a new search saves the current text so it can be restored
                // later.
                if (inListSearchField.length()==0) {
                	oldTextValue = textField.getText();
                }
                lastKeyIndex = event.getValue().listIndex;
                // Backspace shortens the search by one character. A one-character search becomes
                // empty.
                if(keyCode==KeyCodes.KEY_BACKSPACE&&inListSearchField.length()>0) {//backspace
                	if (inListSearchField.length()==1)
                		inListSearchField = "";
                	else
                		inListSearchField = inListSearchField.substring(0, inListSearchField.length()-1);
                	System.out.println("event back - inListSearchField:"+inListSearchField);
                } else if (keyCode==KeyCodes.KEY_SHIFT||keyCode==KeyCodes.KEY_CTRL||keyCode==KeyCodes.KEY_ALT||keyCode==KeyCodes.KEY_CAPS_LOCK) {
                	return;
                } else {

                    for(int i = 0;i<notSearchOn.length;i++){
                    	if(keyCode==notSearchOn[i]) {
                    		textField.setFocusStyle();
                    		if (oldTextValue!=null&&inListSearchField.trim().length()>0) {
                    			System.out.println("KeyEvent - RESET Text :"+oldTextValue);           
                    			textField.setText(oldTextValue);
                    		}
                    		inListSearchField = "";
                        	searchTimer.cancel();
                        	return;
                    	}	
                    }
                    // The key code is cast to char and appended, so the search holds key codes,
                    // not typed characters.
                    inListSearchField += (char) keyCode;
                }	
                textField.textB.setStyleName("sgwtValueSetTextBoxInListSearch");
                System.out.println("KeyEvent - inListSearchField setText :"+inListSearchField);
                textField.setText(inListSearchField);
                // Each key restarts both timers. The search runs 100 ms after the last key, and
                // the text is restored 2 s after it.
                clearTimer.cancel();
                clearTimer.schedule(2000);
            	searchTimer.cancel();
            	searchTimer.schedule(100);
            }
    	}
    }
    
	private boolean deactivateBlur = false;
	private boolean deactivateFocus = false;
	/**
	 * Clicks on the combo are re-enabled and the list closes through tmHide in 10 ms.
	 */
	private void handleClick() {
		System.out.println("handleClick - enableClick");
		textField.disableClick = false;
		deactivateBlur = false;
		tmHide.schedule(10);
	}

	@Override
	public void setVisible(boolean b) {
		// Only a change from hidden to shown saves the current text and focuses the table.
		if (b && !isVisible()) {
			oldTextValue = textField.getText();
			table.setFocus(true);
        	System.out.println("*************** set new Visisble :"+oldTextValue);
		}
		super.setVisible(b);
	}
	
	/**
	 * Raised by setSelected(String) for 50 ms so that programmatic selection is not reported back
	 * to the combo.
	 */
	private boolean deactivateSelectionChange = false;
	/**
	 * Puts back the pre-search text if a search was typed, ends the search, then hides. A second
	 * check after 30 ms drops the focus style only if the text field has not taken focus.
	 */
	Timer tmHide = new Timer() {		
		@Override
		public void run() {
			System.out.println("HIDE - textField.hasFocus :"+textField.hasFocus+", selectionBox-hasFocus :"+hasFocus);
			if (oldTextValue!=null&&inListSearchField.trim().length()>0) {
				System.out.println("HIDE - setText :"+oldTextValue);            				
				textField.setText(oldTextValue);
			}
			inListSearchField = "";
			hasFocus = false;							
			System.out.println("HIDE - set VISIBLE - F A L S E" );    
			textField.setFocusStyle();
			// Clears the flag raised in fireSelectionChanged so that later focus events are
			// handled again.
			deactivateFocus = false;
			System.out.println("tmHide hide - enableClick");
			textField.disableClick = false;
			setVisible(false);
        	searchTimer.cancel();
        	clearTimer.cancel();
			//schedule to use FocusStyle
			Timer tm = new Timer() {
				@Override
				public void run() {
					if (!textField.hasFocus) {
						textField.toggleStyle(false);					
						setVisible(false);
						System.out.println("tmHide hide.HIDE - enableClick");
						textField.disableClick = false;
					}
				}
			};
			tm.schedule(30);
		}
	};
	
	/**
	 * Skipped while deactivateBlur is up, which happens after a mousedown in the table, so a blur
	 * caused by clicking a row does not close the list first.
	 */
	private void hide() {
		System.out.println("H I D E - deactivateBlur :"+deactivateBlur);
		if (!deactivateBlur) {
			tmHide.schedule(5);
		}
	}

	/**
	 * Compares equal to any KeyTextPairItemTable whose key equals the wrapped item's key.
	 * compareTo ranks every item equal.
	 */
	public class ReportRow implements Comparable<KeyTextPairItemTable> {
		private KeyTextPairItemTable dto = null;
		public ReportRow(KeyTextPairItemTable dto) {
			this.dto = dto;
		}
		public int compareTo(KeyTextPairItemTable o) {
			return 0;
		}
		@Override
		public boolean equals(Object o) {
			if(!(o instanceof KeyTextPairItemTable)) return false;
			return getId().equals(((KeyTextPairItemTable) o).key());
		}
		public String getId() {
			return dto.key();
		}
		public KeyTextPairItemTable getDto() {
			return dto;
		}
	}
	
	

	
	/**
	 * Overrides the table's blur and focus hooks. isFocused reports the shared hasFocus flag
	 * rather than the DOM focus.
	 */
	public class MyCellTable extends CellTable<KeyTextPairItemTable> {
		protected void onBlur() {
			System.out.println("SValueSetSelectionTable o n B l u r ......");
			hide();
		}

		protected void onFocus() {
			System.out.println("SValueSetSelectionTable onFocus - deactivateFocus :"+deactivateFocus+", isVisible :"+SValueSetListBoxTable.this.isVisible());
			// Focus counts only while the list is shown and no selection is in progress. It
			// cancels a pending hide and blocks clicks on the combo.
			if (!deactivateFocus&&SValueSetListBoxTable.this.isVisible()) { 
				tmHide.cancel();
				hasFocus = true;
				lastKeyIndex = -1;
				System.out.println("SValueSetSelectionTable onFocus - disableClick");
				textField.disableClick = true;
			} 
			return;
		}
		public boolean isFocused() {
			return hasFocus ;
		}				
	}

	
	MyCellTable table = new MyCellTable();
	/**
	 * getSelectedObject raises deactivateFocus around the lookup and always leaves it false
	 * afterward.
	 */
	SingleSelectionModel<KeyTextPairItemTable> selectionModel = new SingleSelectionModel<KeyTextPairItemTable>(KEY_PROVIDER) {
		@Override
		public KeyTextPairItemTable getSelectedObject() {
			System.out.println("getSelectedObject - deactivateFocus");
			deactivateFocus = true;
			KeyTextPairItemTable k = super.getSelectedObject();
			System.out.println("getSelectedObject - enableFocus");
			deactivateFocus = false;
			return k;
		}			
	};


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
		hasFocus = b;
		table.setFocus(b);
	}



	@Override
	public int getBoxItemCount() {
		return dp.getList().size();
	}



	@Override
	public void setNewEntryLine(String initValue, String oldInitValue, String clearValue,
			String oldClearValue) {
		
		// Only the first row is checked. If its key equals the old init value or the old clear
		// value, it is renamed to the matching new value.
		if (dp.getList()==null || dp.getList().size()==0)
			return;
		
		if (dp.getList().get(0).key().equals(oldInitValue)) {
			dp.getList().get(0).setKey(initValue);
		} else if (dp.getList().get(0).key().equals(oldClearValue)) {
			dp.getList().get(0).setKey(clearValue);
		}
	}



	@Override
	public void setBoxVisible(boolean b) {
		setVisible(b);
	}



	@Override
	public void setFocusRow(int row) {
		// The keyboard row moves only when nothing is selected.
		if (selectionModel.getSelectedObject()==null)
			table.setKeyboardSelectedRow(row, true);
	}



	@Override
	public void setSelected(String key) {

		// Every row whose key equals the given key is selected. In a single-selection model the
		// last match wins. The flag stays up for 50 ms, so change events arriving in that time are
		// dropped by fireSelectionChanged.
		deactivateSelectionChange = true;
		for (int i = 0; i<dp.getList().size();i++) {
			String keyl = dp.getList().get(i).key();
			if (keyl!=null&&keyl.equals(key)) {
				selectionModel.setSelected(dp.getList().get(i), true);
			}
		}
		Timer tm = new Timer() {
			@Override
			public void run() {
				deactivateSelectionChange = false;
			}};
		tm.schedule(50);

	}



	@Override
	public void checkShow() {
		positionWrapper.checkShow();
	}



	class KeyTextPairItemTable extends KeyTextPairItem {
		/**
		 * The row's position in the list when it was added, assigned by addValue.
		 */
		int listIndex = -1;
		public KeyTextPairItemTable(int index, String key, String txt) {
			super(key, txt);
			listIndex=index;
		}
	}

	@Override
	public void addValue(String key, String txt) {
		// Without a code column, an empty text falls back to the key so the row is not blank.
		if (!textField.cfg.isShowCodeAndText()&&(txt == null || txt.length() == 0))
			txt = key;
		dp.getList().add(new KeyTextPairItemTable(dp.getList().size(), key, txt));
	}



	@Override
	public void endLoadAndFilter() {
	}



	@Override
	public void clearList() {
		dp.getList().clear();
	}



	@Override
	public void clearSelection() {
		// Each row is deselected one at a time through the selection model.
		for (int i = 0;i<dp.getList().size();i++)
			selectionModel.setSelected(dp.getList().get(i), false);
	}

}

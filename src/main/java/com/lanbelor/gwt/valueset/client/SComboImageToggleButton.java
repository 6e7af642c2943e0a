/*
 * A 17-pixel image button that flips between a yes and a no state on each click. It shows the
 * state by swapping one of two style names, and it sets as its title the tooltip of the opposite
 * state. Each constructor picks the style names, either the defaults or ones the caller supplies,
 * and then calls init. Init wires the toggle ahead of the caller's click handler.
 */
package com.lanbelor.gwt.valueset.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

public class SComboImageToggleButton extends SComboImageButton{
	
	private static final String yesButton = "valueSetYes"; 
	private static final String noButton = "valueSetNo"; 
	/**
	 * These are the names setSelected swaps. Only the third constructor can replace the defaults.
	 */
	private String usedNoButton = noButton; 
	private String usedYesButton = yesButton; 
	private String yesTool;
	private String noTool;
	private boolean isSelected = false;

	public SComboImageToggleButton(SComboCfg cfg, boolean byDefaultYes, ClickHandler clickHandler) {
		super(cfg, byDefaultYes ? yesButton : noButton, null);	
		init( clickHandler, null, null, byDefaultYes);	
	}

	public SComboImageToggleButton(SComboCfg cfg, boolean byDefaultYes, String yesTool, String noTool, ClickHandler clickHandler) {
		super(cfg, byDefaultYes ? yesButton : noButton, null);		
		init( clickHandler, yesTool, noTool, byDefaultYes);	
	}

	public SComboImageToggleButton(SComboCfg cfg, boolean byDefaultYes, String yesTool, String noTool, String urlYesButton, String urlNoButton, ClickHandler clickHandler) {
		// A non-null caller value overrides the default style name for the starting state, so the
		// button is built already showing it.
		super(cfg, byDefaultYes ? (urlYesButton != null ? urlYesButton : yesButton): (urlNoButton != null ? urlNoButton : noButton), null);
		usedYesButton = urlYesButton != null ? urlYesButton : yesButton;
		usedNoButton = urlNoButton != null ? urlNoButton : noButton;
		init( clickHandler, yesTool, noTool, byDefaultYes);	
	}
	
	private void init(ClickHandler clickHandler, String yesT, String noT, boolean byDefaultYes) {
		setWidth("17px");
		setHeight("17px");
		
		yesTool = yesT;
		noTool = noT;
		// Registered before the caller's handler, so that handler runs after the flip and reads
		// the new state.
		addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				setSelected(!isSelected());
			}});
		addClickHandler(clickHandler);
		setSelected(byDefaultYes);
	}

	public void setNewTools(String yesTool, String noTool) {
		this.noTool = noTool;
		this.yesTool = yesTool;
		// Re-applying the current state refreshes the title from the new tooltips.
		setSelected(isSelected());
	}

	public boolean isSelected() {
		return isSelected ;
	}

	/**
	 * Selected shows the yes style with the no tooltip as its title. Unselected shows the reverse.
	 */
	public void setSelected(boolean b) {
		isSelected = b;
		if (b) {
			removeStyleName(usedNoButton);
			addStyleName(usedYesButton);
			setTitle(noTool);
		} else {
			removeStyleName(usedYesButton);
			addStyleName(usedNoButton);
			setTitle(yesTool);
		}
	}
}

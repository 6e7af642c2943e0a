/*
 * Makes a Label act as an icon button: it adds the CSS classes "SComboImage" and the given icon
 * class. It rests at the opacity from cfg and becomes fully opaque while the mouse is over it. The
 * button registers itself as its own mouse over and mouse out handler, and the click handler is
 * optional.
 */
package com.lanbelor.gwt.valueset.client;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Label;

public class SComboImageButton extends Label implements MouseOverHandler,MouseOutHandler{
    private SComboCfg cfg = null;

    public SComboImageButton(SComboCfg cfg, String icon, ClickHandler clickHandler){
        this.cfg = cfg;
        setStyleName("SComboImage", true);
        // Passing true adds the class instead of replacing the style name, so both classes remain.
        setStyleName(icon, true);
        GWT.log("icon " + icon);
        GWT.log(getStyleName());

        addMouseOverHandler(this);
        addMouseOutHandler(this);

        // onMouseOut reads the same cfg value again, so a changed opacity in cfg takes effect on
        // the next mouse out.
        getElement().getStyle().setOpacity(cfg.getOpacityImage());
        if ( clickHandler != null ) {
            addClickHandler(clickHandler);
        }
    }

    /**
     * Binds the handler to the native DOM event of this label's element and returns the
     * registration, which can later remove it.
     */
    public HandlerRegistration addMouseOverHandler(MouseOverHandler handler) {
        return addDomHandler(handler, MouseOverEvent.getType());
    }

    public HandlerRegistration addMouseOutHandler(MouseOutHandler handler) {
        return addDomHandler(handler, MouseOutEvent.getType());
    }

    public HandlerRegistration addClickHandler(ClickHandler handler){
        return addDomHandler(handler, ClickEvent.getType());
    }

    @Override
    public void onMouseOver(MouseOverEvent event) {
        getElement().getStyle().setOpacity(1d);
    }

    @Override
    public void onMouseOut(MouseOutEvent event) {
        getElement().getStyle().setOpacity(cfg.getOpacityImage());
    }
}

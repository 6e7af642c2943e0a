/*
 * Shows a popup panel with three toggle buttons that change a combo's auto search, display-value
 * search and code-value search while it runs. The constructor adds the hidden panel to RootPanel
 * and builds one labelled row per option. Each button's click handler writes its state straight
 * into the combo's shared cfg. The two search toggles keep at least one search mode on, because
 * turning one off forces the other on. show() resyncs the auto search button, lets positionWrapper
 * place the panel and takes focus, so that a later blur hides it again.
 */
package com.lanbelor.gwt.valueset.client;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

public class SComboCfgView extends FocusPanel {

    private VerticalPanel vpMain = new VerticalPanel();
    private SComboImageToggleButton autoSearch   = null;
    private SComboImageToggleButton searchInText = null;
    private SComboImageToggleButton searchInCode = null;

    SComboPositionWrapper positionWrapper;
    private SCombo<?,?,?>combo = null;

    SComboCfgView(final SCombo<?,?,?>co){
        setStyleName("SComboCfgView");
        // Added to the page once, at 0,0 and hidden; absolute positioning set below lets
        // positionWrapper move it when shown.
        RootPanel.get().add(this, 0, 0);
        setVisible(false);
        setWidget(vpMain);
        // Losing focus hides the popup, which is why show() must call setFocus(true).
        addBlurHandler(new BlurHandler() {
            @Override
            public void onBlur(BlurEvent blurEvent) {
                setVisible(false);
            }
        });

        getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
        this.combo = co;
        // The wrapper receives this panel, the combo and a second blur handler that also hides the
        // panel.
        positionWrapper = new SComboPositionWrapper(this, combo, true, new BlurHandler() {
            @Override
            public void onBlur(BlurEvent blurEvent) {
                setVisible(false);
            }
        });

        HorizontalPanel hp = new HorizontalPanel();

        autoSearch = new SComboImageToggleButton(
            combo.cfg,
            combo.cfg.isAutoSearch(),
            new ClickHandler() {
                @Override
                public void onClick(ClickEvent event) {
                    // Stores the toggle state in cfg, then mirrors it on the combo's own
                    // autoSearchImg so both controls agree.
                    SComboCfgView.this.combo.cfg.setAutoSearch(SComboCfgView.this.autoSearch.isSelected());
                    SComboCfgView.this.combo.autoSearchImg.setSelected(SComboCfgView.this.autoSearch.isSelected());
                }
            }
        );
        Label l = new Label("use auto search ?");
        l.getElement().getStyle().setWhiteSpace(Style.WhiteSpace.NOWRAP);

        hp.add(l);
        hp.add(autoSearch);

        vpMain.add(hp);

        hp = new HorizontalPanel();
        searchInText = new SComboImageToggleButton(combo.cfg, combo.cfg.isSearchInDisplay(),  new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                SComboCfgView.this.combo.cfg.setSearchInDisplay(SComboCfgView.this.searchInText.isSelected());
                System.out.println("display is selected :" + SComboCfgView.this.combo.cfg.isSearchInDisplay());
                // Turning display search off forces code search on in both the button and cfg; for
                // example, display on and code off, then a click on display, ends with display off
                // and code on.
                if ( !SComboCfgView.this.combo.cfg.isSearchInDisplay() ) {
                    SComboCfgView.this.searchInCode.setSelected(true);
                    SComboCfgView.this.combo.cfg.setSearchInCode(true);
                }
            }
        });
        l = new Label("search in display value ?");
        l.getElement().getStyle().setWhiteSpace(Style.WhiteSpace.NOWRAP);
        hp.add(l);
        hp.add(searchInText);
        vpMain.add(hp);

        hp = new HorizontalPanel();
        searchInCode = new SComboImageToggleButton(
            combo.cfg, combo.cfg.isSearchInCode(),  new ClickHandler() {
                @Override
                public void onClick(ClickEvent event) {
                    SComboCfgView.this.combo.cfg.setSearchInCode(SComboCfgView.this.searchInCode.isSelected());
                    // Same rule in reverse: turning code search off forces display search back on.
                    if ( !SComboCfgView.this.combo.cfg.isSearchInCode() ) {
                        SComboCfgView.this.searchInText.setSelected(true);
                        SComboCfgView.this.combo.cfg.setSearchInDisplay(true);
                    }
                }
        });

        l = new Label("search in code value ?");
        l.getElement().getStyle().setWhiteSpace(Style.WhiteSpace.NOWRAP);
        hp.add(l);
        hp.add(searchInCode);
        vpMain.add(hp);
    }


    public void show(){
        System.out.println("positionWrapper.checkShow() positionWrapper.checkShow()");
        // Only the auto search button is reread from cfg, since autoSearchImg on the combo can
        // also change that flag; the two search buttons keep their last state.
        autoSearch.setSelected( combo.cfg.isAutoSearch() );
        positionWrapper.checkShow();
        setFocus(true);
    }
}

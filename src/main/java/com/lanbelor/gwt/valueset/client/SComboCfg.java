/*
 * Holds the options that configure one combo widget: selection mode, search behaviour, display,
 * loading and icon appearance. Other classes read and change it through its getters and setters;
 * for example, SComboImageButton reads the icon opacity, SComboCfgView flips the search flags and
 * SComboMultiSelector checks mandatory. Each constructor sets only the flags it takes, and every
 * other field keeps its initializer default. The fields are plain mutable values with no
 * validation, so a change made through one reference is seen by every object holding the same
 * instance.
 */
package com.lanbelor.gwt.valueset.client;

import java.util.ArrayList;
import java.util.List;

public class SComboCfg {

    private boolean multiSelect = false;
    private boolean useNativeComboImpl = false;
    private boolean autoSearch = true;
    private boolean autoResizeListBox = true;
    /**
     * Resting opacity of SComboImageButton icons; hovering raises an icon to 1.0, and moving the
     * mouse out drops it back to this value.
     */
    private double opacityImage = 0.5;
    /**
     * Plain int with no range check in this class; its unit is decided by whoever reads it.
     */
    private int autoSearchDelay = 200;
    private boolean autoFocusListBoxAfterSearch = false;
    private boolean showCodeAndText = true;
    private boolean loadOnFirstFocus = true;
    /**
     * Has a getter but no setter in this class, so it keeps its default of true.
     */
    private boolean isEditable = true;
    /**
     * SComboCfgView keeps at least one of searchInDisplay and searchInCode true when they are
     * toggled through its buttons; the setters here do not enforce that rule.
     */
    private boolean searchInDisplay = true;
    private boolean searchInCode = true;
    private boolean showCfgImage=false;
    /**
     * Filled from the showAutoSearchSwitch argument of every constructor.
     */
    private boolean showAutoSearchImg = true;
    private boolean tableWrap =false;
    private boolean showTableHeader = false;

    public boolean isShowTableHeader() {
        return showTableHeader;
    }

    public void setShowTableHeader(boolean showTableHeader) {
        this.showTableHeader = showTableHeader;
    }

    private boolean mandatory = false;
    /**
     * Returned as this same list by additionalListColumns(), so callers add columns by changing it
     * directly; the capacity of 2 only sizes the initial array.
     */
    private List<String> additionalListColumns = new ArrayList<String>(2);

    /**
     * Only autoSearch and showAutoSearchImg are set; for example, showCodeAndText stays true and
     * mandatory stays false.
     */
    public SComboCfg(boolean autoSearch, boolean showAutoSearchSwitch){
        this.autoSearch = autoSearch;
        this.showAutoSearchImg = showAutoSearchSwitch;
    }

    public SComboCfg(boolean autoSearch, boolean showAutoSearchSwitch, boolean showCodeAndText){
        this.showCodeAndText = showCodeAndText;
        this.autoSearch = autoSearch;
        this.showAutoSearchImg = showAutoSearchSwitch;
    }

    public SComboCfg(boolean autoSearch, boolean showAutoSearchSwitch, boolean showCodeAndText, boolean mandatory){
        this.showCodeAndText = showCodeAndText;
        this.autoSearch = autoSearch;
        this.showAutoSearchImg = showAutoSearchSwitch;
        this.mandatory = mandatory;
    }

    /**
     * The native flag comes first here, unlike in the other constructors, so every later boolean
     * sits one position further right than in the four-argument form.
     */
    public SComboCfg(boolean useNativeListBox, boolean autoSearch, boolean showAutoSearchSwitch, boolean showCodeAndText, boolean mandatory){
        this.mandatory = mandatory;
        this.useNativeComboImpl = useNativeListBox;
        this.showCodeAndText = showCodeAndText;
        this.autoSearch = autoSearch;
        this.showAutoSearchImg = showAutoSearchSwitch;
    }

    public boolean isSearchInDisplay() {
        return searchInDisplay;
    }

    public void setSearchInDisplay(boolean searchInDisplay) {
        this.searchInDisplay = searchInDisplay;
    }

    public boolean isSearchInCode() {
        return searchInCode;
    }

    public void setSearchInCode(boolean searchInCode) {
        this.searchInCode = searchInCode;
    }

    public boolean isShowCfgImage() {
        return showCfgImage;
    }

    public void setShowCfgImage(boolean showCfgImage) {
        this.showCfgImage = showCfgImage;
    }

    public boolean isLoadOnFirstFocus() {
        return loadOnFirstFocus;
    }

    public void setLoadOnFirstFocus(boolean loadOnFirstFocus) {
        this.loadOnFirstFocus = loadOnFirstFocus;
    }

    public boolean isShowCodeAndText() {
        return showCodeAndText;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setShowCodeAndText(boolean showCodeAndText) {
        this.showCodeAndText = showCodeAndText;
    }

    public int getAutoSearchDelay() {
        return autoSearchDelay;
    }

    public void setAutoSearchDelay(int autoSearchDelay) {
        this.autoSearchDelay = autoSearchDelay;
    }

    public boolean isAutoFocusListBoxAfterSearch() {
        return autoFocusListBoxAfterSearch;
    }

    public void setAutoFocusListBoxAfterSearch(boolean autoFocusListBoxAfterSearch) {
        this.autoFocusListBoxAfterSearch = autoFocusListBoxAfterSearch;
    }

    public double getOpacityImage() {
        return opacityImage;
    }

    public void setOpacityImage(double opacityImage) {
        this.opacityImage = opacityImage;
    }

    public boolean isAutoSearch() {
        return autoSearch;
    }

    public void setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
    }

    public boolean isShowAutoSearchImg() {
        return showAutoSearchImg;
    }

    public boolean isAutoResizeListBox() {
        return autoResizeListBox;
    }

    public void setAutoResizeListBox(boolean autoResizeListBox) {
        this.autoResizeListBox = autoResizeListBox;
    }

    public void setShowAutoSearchImg(boolean showAutoSearchSwitch) {
        this.showAutoSearchImg = showAutoSearchSwitch;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isUseNativeComboImpl() {
        return useNativeComboImpl;
    }

    public void setUseNativeComboImpl(boolean useNativeComboImpl) {
        this.useNativeComboImpl = useNativeComboImpl;
    }

    public boolean isTableWrap() {
        return tableWrap;
    }

    public void setTableWrap(boolean tableWrap) {
        this.tableWrap = tableWrap;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Writes the flag that isMandatory returns and that SComboMultiSelector.allMandatorySelected
     * checks.
     */
    public void setMandator(boolean mandatory) {
        this.mandatory = mandatory;
    }

    /**
     * Returns the field itself, so additions by the caller stay in this configuration.
     */
    public List<String> additionalListColumns(){
        return additionalListColumns;
    }
}

/*
 * Links an ordered chain of combos so that a selection in one affects the others. It clears and
 * refreshes the combos after the changed one. It enables a combo only while every combo it depends
 * on has a selection, and it can move focus to the next combo. Each add call registers a selection
 * listener and a loading listener on the item's data provider. The loading listener injects filter
 * attributes taken from other combos' selected values: at filter start for client-side providers
 * and at loading start for remote ones. The order of the add calls sets the chain order used for
 * clearing and auto focus.
 */
package com.lanbelor.gwt.valueset.client;

import com.lanbelor.gwt.valueset.client.dataprov.ClientValueSetDataProviderCustom;
import com.lanbelor.gwt.valueset.client.dataprov.DataProviderLoadingListener;
import com.lanbelor.gwt.valueset.client.dataprov.DataProviderSelectionListener;
import com.lanbelor.gwt.valueset.client.dataprov.RemoteValueSetDataProviderCustom;
import com.lanbelor.gwt.valueset.client.dataprov.SComboDataProvider;
import com.lanbelor.valueset.model.interfaces.Code;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SComboMultiSelector {

    private List<SComboSelectorItem> selectors = new ArrayList<SComboSelectorItem>();
    private boolean autoSelectNext;
    /**
     * Set while a selectionChanged callback runs; a nested callback sees it already true, skips
     * auto focus and leaves resetting the flag to the outer call.
     */
    private boolean inSelectionChange = false;

    public SComboMultiSelector(boolean autoSelectNext) {
        this.autoSelectNext = autoSelectNext;
    }


    public void add(final SComboSelectorItem selector) {
        selectors.add(selector);

        // listen for selection changes in data provider !

        DataProviderSelectionListener selectionListener = new DataProviderSelectionListener() {
            @Override
            public void selectionChanged(SComboDataProvider dp, Object newSelected, Object oldSelected, String newDisplay, boolean changedExternal) {
                // The entry value tells whether this call is the outermost one, which alone clears
                // the flag at the end.
                boolean inSelectionChangeStart = inSelectionChange;
                inSelectionChange = true;

                toggleState(dp);

                // Requiring newSelected to be non-null keeps focus from jumping when a selection
                // is cleared.
                if (autoSelectNext && !inSelectionChangeStart && newSelected != null) {
                    // after selection of value in combo focus next combo in selectors
                    for (SComboSelectorItem item : selectors) {
                        if (item.combo().getDataProvider().equals(dp)) {
                            // indexOf finds the first equal item, and the loop does not stop after
                            // a match.
                            final int index = selectors.indexOf(item);
                            // A next item exists when size is at least index + 2; with 3
                            // selectors, a match at index 1 gives 3 >= 3 and focuses index 2,
                            // while a match at index 2 gives 3 >= 4, so nothing is focused.
                            if (selectors.size() >= index + 2) {
                                selectors.get(index + 1).combo().focus();
                            }
                        }
                    }
                }

                if (!inSelectionChangeStart) {
                    inSelectionChange = false;
                }
            }
        };
        selector.combo().getDataProvider().addSelectionListener(selectionListener);

        DataProviderLoadingListener loadingListener = new DataProviderLoadingListener() {
            @Override
            public Map filterStart(String filter, Map filterAttributes) {
                // Only client-side providers get attributes here; remote providers get them in
                // loadingStart, and every other case returns the map unchanged.
                if (selector.combo().getDataProvider() instanceof ClientValueSetDataProviderCustom) {
                    return handleFilterCallBack(selector, filter, filterAttributes);
                }
                else {
                    return filterAttributes;
                }
            }

            @Override
            public boolean filterCompleted(int loaded) {
                return false;
            }

            @Override
            public Map loadingStart(String filter, Map filterAttributes) {
                if (selector.combo().getDataProvider() instanceof RemoteValueSetDataProviderCustom) {
                    return handleFilterCallBack(selector, filter, filterAttributes);
                }
                else {
                    return filterAttributes;
                }
            }

            @Override
            public boolean loadingCompleted(boolean isTruncated) {
                return false;
            }
            @Override
            public void failed(Throwable t) { }

            @Override
            public void nextValueLoaded(Object obj, String key, String txt) {}
            @Override
            public void changeLanguage()   {}
        };

        selector.combo().getDataProvider().addLoadingListener(loadingListener);
    }

    /**
     * A null map is replaced by a new HashMap. For each filter, the target attribute is removed
     * first so that a value from an earlier selection does not linger. It is then set only when
     * the source combo has a selection and that Code has a non-null value for the source
     * attribute. The selected value is cast to Code, so a source combo holding other types throws
     * ClassCastException.
     */
    public Map handleFilterCallBack(SComboSelectorItem selector, String filter, Map filterAttributes){
        if(filterAttributes == null)
            filterAttributes = new HashMap();

        System.out.println("filter start for :" + selector.combo().getDataProvider().description() + ", regex is :" + filter + ", filters :" + selector.filters().size());

        for (SComboSelectorItem.SelctorItemFilterAttribute attrFilter : selector.filters()) {
            filterAttributes.remove(attrFilter.getAttrThis());
            if(attrFilter.getCombo().selected() != null){

                String value = ((Code)attrFilter.getCombo().selected()).getAttrVal(attrFilter.getAttrCombo());

                System.out.println("add value :" + value +", to filter :" + attrFilter.getAttrThis() + ", attributes :" + ((Code)attrFilter.getCombo().selected()).getAttributes());
                if ( value != null ) {
                    filterAttributes.put(attrFilter.getAttrThis(), value);
                }
            } else {
                System.out.println("value for attribute '" + attrFilter.getAttrCombo()
                        + "' is null in :" + attrFilter.getCombo().getDataProvider().description());
            }
        }
        return filterAttributes;
    }

    /**
     * True only when every mandatory combo has a selection; an empty chain also gives true.
     */
    public boolean allMandatorySelected() {
        for (SComboSelectorItem item : selectors) {
            if (item.combo().cfg().isMandatory() && item.combo().selected() == null) {
                return false;
            }
        }
        return true;
    }


    /**
     * Items after the one whose provider equals dp get their selection cleared and are marked to
     * refresh on focus. The matching item and the items before it keep their values, and every
     * item then gets its enablement checked. For example, with [category, unit, org] and dp from
     * unit, only org is cleared. A null dp clears nothing and only updates enablement.
     */
    public void toggleState(SComboDataProvider dp) {
        boolean clear = false;
        for (final SComboSelectorItem item : selectors) {
            if (clear) {
                System.out.println("SET clear and refresh on focus for :" + item.combo().getDataProvider().description());
                item.combo().setRefreshOnFocus();
                item.combo().getDataProvider().clearSelection();
                item.combo().setRefreshOnFocus();
            }
            if (dp != null && dp.equals(item.combo().getDataProvider())) {
                // clear is set after the check above, so the matching item itself is not cleared.
                clear = true;
            }
            checkEnabled(item);
        }
    }

    private void checkEnabled(SComboSelectorItem item) {
        // Items without dependencies are never enabled, disabled or cleared here.
        if(item.dependsOn() != null && item.dependsOn().size() > 0) {
            boolean enabled = true;
            for (SCombo<?, ?, ?> combo : item.dependsOn()) {
                // The first dependency without a selection disables the combo and names that
                // dependency's description in the empty text.
                if(combo.selected() == null){
                    item.combo().setEmptyText("select " +  combo.getDataProvider().description() + " to enable" , null);
                    enabled = false;
                    break;
                }
            }
            item.combo().setEnabled(enabled);
            if(enabled) {
                item.combo().defaultEmptyText();
            }
            // A combo that becomes disabled drops any selection it still holds.
            if(!enabled && item.combo().selected() != null)
                item.combo().getDataProvider().clearSelection();
        }
    }

}

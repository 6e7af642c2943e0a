/*
 * Combo that shows Code entries from a ValueSetDataProvider with Object payload. Its three
 * constructors differ only in how the SComboCfg is obtained: passed in, the two-flag default, or
 * built from five flags.
 */
package com.lanbelor.gwt.valueset.client;

import com.lanbelor.gwt.valueset.client.dataprov.ValueSetDataProvider;
import com.lanbelor.valueset.model.interfaces.Code;

public class SValueSetCombo extends SCombo<ValueSetDataProvider<Object>, Code, Object> {

    public SValueSetCombo(SComboCfg cfg, ValueSetDataProvider<Object> dataProvider) {
        super(cfg, dataProvider);
    }

    public SValueSetCombo(ValueSetDataProvider<Object> dataProvider) {
        super(new SComboCfg(true, true), dataProvider);
    }

    /**
     * The five flags go to SComboCfg in the same order, so the last one marks the combo mandatory.
     */
    public SValueSetCombo(ValueSetDataProvider<Object> dataProvider, boolean useNativeListBox, boolean autoSearch,
        boolean showAutoSearchSwitch, boolean showCodeAndText, boolean mandatory) {
        super(new SComboCfg(useNativeListBox, autoSearch, showAutoSearchSwitch, showCodeAndText, mandatory),
            dataProvider);
    }
}

/*
 * Value-set combo whose provider carries a caller-chosen type A instead of Object. Both
 * constructors delegate to SCombo, the short one with SComboCfg(true, true).
 */
package com.lanbelor.gwt.valueset.client;

import com.lanbelor.gwt.valueset.client.dataprov.ValueSetDataProvider;
import com.lanbelor.valueset.model.interfaces.Code;

public class SValueSetComboCustom<A> extends SCombo<ValueSetDataProvider<A>, Code, A> {
    public SValueSetComboCustom(SComboCfg cfg, ValueSetDataProvider<A> dataProvider) {
        super(cfg, dataProvider);
    }

    // use sComboCfg - Defaults Varianten
    public SValueSetComboCustom(ValueSetDataProvider<A> dataProvider) {
        super(new SComboCfg(true, true), dataProvider);
    }


}

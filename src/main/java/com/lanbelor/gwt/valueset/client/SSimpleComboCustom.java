/*
 * Combo over a SimpleDataProviderCustom whose entries are KeyTextPair subtypes. Both constructors
 * hand the provider straight to SCombo, the one-argument form with SComboCfg(true, true).
 */
package com.lanbelor.gwt.valueset.client;

import com.lanbelor.gwt.valueset.client.dataprov.KeyTextPair;
import com.lanbelor.gwt.valueset.client.dataprov.SimpleDataProviderCustom;

public class SSimpleComboCustom<A extends KeyTextPair<?>, B>
        extends SCombo<SimpleDataProviderCustom<A, B>, A, B> {
    public SSimpleComboCustom(SComboCfg cfg, SimpleDataProviderCustom<A, B> dataProvider) {
        super(cfg, dataProvider);

    }

    // use sComboCfg - Defaults Varianten
    public SSimpleComboCustom(SimpleDataProviderCustom<A, B> dataProvider) {
        super(new SComboCfg(true, true), dataProvider);
    }
}

/*
 * Combo over a simple provider of KeyTextPairItem entries; it only fixes the type parameters of
 * SSimpleComboCustom and forwards to its constructors.
 */
package com.lanbelor.gwt.valueset.client;

import com.lanbelor.gwt.valueset.client.dataprov.KeyTextPairItem;
import com.lanbelor.gwt.valueset.client.dataprov.SimpleDataProviderCustom;

public class SSimpleCombo extends SSimpleComboCustom<KeyTextPairItem, Object> {
    public SSimpleCombo(SComboCfg cfg, SimpleDataProviderCustom<KeyTextPairItem, Object> dataProvider) {
        super(cfg, dataProvider);

    }

    /**
     * Uses SComboCfg(true, true), the default shared by the other combo variants.
     */
    public SSimpleCombo(SimpleDataProviderCustom<KeyTextPairItem, Object> dataProvider) {
        super(new SComboCfg(true, true), dataProvider);
    }

}

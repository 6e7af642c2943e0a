/*
 * Callback interface that receives the list of codes once initialization finishes.
 */
package com.lanbelor.gwt.valueset.client.material;

import com.lanbelor.valueset.model.interfaces.Code;

import java.util.List;

public interface SpiritValueSetListener
{
    public void onInitializationFinished(List<Code> codes);
}

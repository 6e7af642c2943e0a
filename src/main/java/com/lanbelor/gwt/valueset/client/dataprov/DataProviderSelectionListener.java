/*
 * Told of each selection change with new and old selection, display text and whether it came from
 * outside.
 */
package com.lanbelor.gwt.valueset.client.dataprov;

public interface DataProviderSelectionListener<A extends SComboDataProvider<B, C>, B, C>
{
	public void selectionChanged(A provider, B selected, B old, String newDisplay, boolean changedExternal);
}

/*
 * Two-way conversion between selections and custom values, used by selectedCustom and
 * setSelectedCustom.
 */
package com.lanbelor.gwt.valueset.client.dataprov;

public abstract class DataProviderCustomSelectionConverter<A, B>
{
	public abstract B toCustom(A selection) throws Exception;
	public abstract A fromCustom(B customValue) throws Exception;
}

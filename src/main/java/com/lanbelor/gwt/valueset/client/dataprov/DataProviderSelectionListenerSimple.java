package com.lanbelor.gwt.valueset.client.dataprov;

/**
 * Selection listener fixed to SimpleDataProvider, KeyTextPairItem selections and Object custom
 * values.
 */
public interface DataProviderSelectionListenerSimple extends DataProviderSelectionListener<SimpleDataProvider, KeyTextPairItem, Object>
{
	
}

package com.lanbelor.gwt.valueset.client.dataprov;

import com.lanbelor.valueset.model.interfaces.Code;

/**
 * Selection listener for a ValueSetDataProvider with Code selections and Object as custom type.
 */
public interface DataProviderSelectionListenerValueSet extends DataProviderSelectionListener<ValueSetDataProvider<Object>, Code, Object>
{
	
}

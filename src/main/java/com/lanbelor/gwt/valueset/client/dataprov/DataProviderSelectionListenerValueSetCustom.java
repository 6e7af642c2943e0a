package com.lanbelor.gwt.valueset.client.dataprov;

import com.lanbelor.valueset.model.interfaces.Code;

/**
 * Selection listener for a ValueSetDataProvider with Code selections and custom value type B.
 */
public interface DataProviderSelectionListenerValueSetCustom<B> extends DataProviderSelectionListener<ValueSetDataProvider<B>, Code, B>
{
	
}

/*
 * Fixes SimpleDataProviderCustom to KeyTextPairItem selections and Object custom values, passing
 * the id, when given, and the description on.
 */
package com.lanbelor.gwt.valueset.client.dataprov;

public class SimpleDataProvider extends SimpleDataProviderCustom<KeyTextPairItem, Object>
{

	public SimpleDataProvider(String description)
	{
		super(description);
	}
	
	public SimpleDataProvider(String id, String description)
	{
		super(id, description);
	}
	
}

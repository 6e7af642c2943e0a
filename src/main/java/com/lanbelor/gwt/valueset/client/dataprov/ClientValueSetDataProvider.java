/*
 * Fixes the custom selection type of ClientValueSetDataProviderCustom to Object and passes the
 * main code system, the scheme set and, optionally, the load-on-init flag on unchanged.
 */
package com.lanbelor.gwt.valueset.client.dataprov;

import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

public class ClientValueSetDataProvider extends ClientValueSetDataProviderCustom<Object>
{

	public ClientValueSetDataProvider(CSDefinition csMain, SchemeSetDefinition schemeSet)
	{
		super(csMain, schemeSet);
	}
	
	public ClientValueSetDataProvider(CSDefinition csMain, SchemeSetDefinition schemeSet, boolean loadOnInit)
	{
		super(csMain, schemeSet, loadOnInit);
	}
	
	
}

package com.lanbelor.gwt.valueset.client.dataprov;

import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

/**
 * Fixes RemoteValueSetDataProviderCustom to Object custom values and passes the code system and
 * scheme set on.
 */
public class RemoteValueSetDataProvider extends RemoteValueSetDataProviderCustom<Object>
{

	public RemoteValueSetDataProvider(CSDefinition csMain, SchemeSetDefinition schemeSet)
	{
		super(csMain, schemeSet);
	}

}

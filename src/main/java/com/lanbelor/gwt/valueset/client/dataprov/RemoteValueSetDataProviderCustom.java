/*
 * Fetches value-set codes from the server on every filter call instead of loading them up front;
 * init does nothing. filter lets the loading listeners adjust the attribute filter, then sends one
 * asynchronous request with the search text, fetch limit and searched keys. The reply replaces the
 * stored scheme set, signals loading completed and fills the list.
 */
package com.lanbelor.gwt.valueset.client.dataprov;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.ehr.base.plugin.codes.data.CodeSetRq;
import com.lanbelor.ehr.base.plugin.codes.data.CodeSetRsp;
import com.lanbelor.ehr.base.plugin.codes.gwt.remoting.client.EhrRS_ValueSet;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RemoteValueSetDataProviderCustom<A> extends ClientValueSetDataProviderCustom<A>
{
	/**
	 * Largest number of codes asked for in each request; a change affects only later filter calls.
	 */
	private int maxFetchSize = 100;
	/**
	 * Counts the filter calls, so that only the answer to the latest one is used.
	 */
	private int lastRequest = 0;

	public RemoteValueSetDataProviderCustom(CSDefinition csMain, SchemeSetDefinition schemeSet)
	{
		super(csMain, schemeSet);
	}
	public int getMaxFetchSize()
	{
		return maxFetchSize;
	}
	public void setMaxFetchSize(int maxFetchSize)
	{
		this.maxFetchSize = maxFetchSize;
	}
	/**
	 * Remote implementation
	 */
	@Override
	public Map<String, String> filter(String regex, Map<String, String> attributeFilter)
	{
		// A null regex stays null and '.*' becomes an empty string, so a match-all search sends an
		// empty search text.
		final String nregex = parseIndexOfString(regex);
		final Map<String, String> attributeF =  triggerLoadingStart(nregex, attributeFilter);
		final long start = System.currentTimeMillis();
		// The first call gets 1; the callback compares this number against lastRequest.
		final int request = ++lastRequest;
		
		// Fields searched: 'key' for code search, 'display' and 'value' for display search, then
		// other attribute keys; getComboCfg must be set before filter runs.
		List<String> keys = new ArrayList<String>();
		if(getComboCfg().isSearchInCode())
			keys.add("key");
		if(getComboCfg().isSearchInDisplay())
		{
			keys.add("display");
			keys.add("value");
		}
		if(otherOrAttributes!=null)
			keys.addAll(otherOrAttributes);
	
		EhrRS_ValueSet.Util.getInstance().getCodeSet(new CodeSetRq(csMain, schemeSetDef, nregex, maxFetchSize, attributeF, keys.toArray(new String[keys.size()])), new AsyncCallback<CodeSetRsp>()
		{
			@Override
			public void onSuccess(CodeSetRsp result)
			{
				// An answer to an earlier call that arrives after a later call was made is dropped.
				if (request != lastRequest)
					return;
				smSet = result.getSchemeSet();
				System.out.println("RemoteValueSetDataProvider load DONE in :"+(System.currentTimeMillis()-start));
				// This also applies any pending preSelectedKey through setSelected before the list
				// is filled.
				triggerLoadingCompleted(result.isResultTruncated());
				fillListBox(nregex, attributeF, true); // filtering already done on Server
				System.out.println("RemoteValueSetDataProvider all DONE in :"+(System.currentTimeMillis()-start));
			}
			@Override
			public void onFailure(Throwable caught)
			{
				Window.alert("Failed to load ValueSet :"+csMain+"/"+schemeSetDef.name()+", :"+caught);
				triggerFailed(caught);
			}
		});
		
		// Returned at once; results arrive later through the callback.
		return attributeF;
	}

	/**
	 * Empty implementation: not load on init in remote mode
	 */
	@Override
	public void init()
	{
	}
}

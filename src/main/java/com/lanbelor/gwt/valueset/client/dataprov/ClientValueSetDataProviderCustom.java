/*
 * Supplies combo entries from a scheme set that is fetched on demand through VSAccessClient. While
 * no set is held, filter registers an accessor; its loaded callback stores the set, reports
 * loading completed and then runs fillListBox. Once the set is held, filter calls fillListBox
 * directly. fillListBox builds a filter from the search text and any attribute filter, sends the
 * selected code and then each other match to the loading listeners, and reports the number of
 * codes it iterated.
 */
package com.lanbelor.gwt.valueset.client.dataprov;

import com.google.gwt.user.client.Window;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.COBIteratorFilterAttributesIndexOf;
import com.lanbelor.codesystem.model.COBIteratorFilterGroup;
import com.lanbelor.codesystem.model.COBIteratorFilterIndexOf;
import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.gwt.valueset.client.access.VSAccessAsynch;
import com.lanbelor.gwt.valueset.client.access.VSAccessClient;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClientValueSetDataProviderCustom<B> extends ValueSetDataProvider<B> {

	/**
	 * When true, init starts the load by filtering on ".*". Otherwise the first filter call starts
	 * it.
	 */
	private boolean loadOnInit=false;
	/**
	 * get the data for combo from the server
	 */
	public ClientValueSetDataProviderCustom(CSDefinition csMain,SchemeSetDefinition schemeSet) {
		super(csMain, schemeSet);
	}

	public ClientValueSetDataProviderCustom(CSDefinition csMain,SchemeSetDefinition schemeSet,boolean loadOnInit) {
		super(csMain, schemeSet);
		this.loadOnInit=loadOnInit;
	}

	
	public boolean isLoadOnInit() {
		return loadOnInit;
	}

	public void setLoadOnInit(boolean loadOnInit) {
		this.loadOnInit = loadOnInit;
	}

	@Override
	public boolean isLoaded() {
		// Both a load still in flight and a failed load report false here.
		return smSet!=null;
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, String> filter(String regex,Map<String, String> attributeFilter) {
		String nregex=parseIndexOfString(regex);
		
		Map<String, String> attributeFInt;
		if (smSet==null) {

			System.out.println("ClientValueSetDataProviderCustom smSet == null - filter :"+regex);
			
			// The attribute filter returned by triggerLoadingStart is the one used once the set
			// arrives, and it is also what this method returns.
			attributeFInt=triggerLoadingStart(nregex,attributeFilter);

			// Each call made before the set arrives registers its own accessor, so each one fills
			// the list when the shared load completes.
			VSAccessAsynch<SchemeSet> access=new VSAccessAsynch<SchemeSet>() {

				@Override
				public void failed(Throwable loadingError) {
					Window.alert("Failed to load ValueSet :"+csMain.name()+"/"+schemeSetDef.name()+", :"+loadingError);
					triggerFailed(loadingError);
				}

				@Override
				public void loaded(SchemeSet obj) {
					System.out.println("ClientValueSetDataProviderCustom smSet == null - loaded called");
					ClientValueSetDataProviderCustom.this.smSet=obj;
					triggerLoadingCompleted(false);
					fillListBox(nregex,attributeFInt,false);
				}

			};

			VSAccessClient.intance().accessSchemeSet(csMain,schemeSetDef,access);
		}
		else {
			attributeFInt=attributeFilter;
			System.out.println("ClientValueSetDataProviderCustom smSet NOT null - fillListBox :"+regex);
			fillListBox(nregex,attributeFInt,false);
		}

		return attributeFInt;
	}

	@Override
	public void init() {
		if (loadOnInit) {
			filter(".*",null);
		}
	}
	
	@SuppressWarnings("unchecked")
	void fillListBox(String regex,Map<String, String> attributeFilter,boolean filteringDone) {
		
		// The returned map replaces the caller's attribute filter for all the filtering below.
		attributeFilter=triggerFilterStart(regex,attributeFilter);

		if (selected()!=null) {
			for (DataProviderLoadingListener<Code> l : loadingListeners) {
				l.nextValueLoaded(selected(),selected().getCode(), selected().getDisplay());
			}
		}
		
		int cnt=0;
		
		IteratorCOB<Code> it=null;
		if (! filteringDone) {
			COBIteratorFilter filter = null; 
			
			if (regex!=null) {
				
				List<String> keys=new ArrayList<String>();

				// If neither search option is on and there are no extra attributes, the text
				// filter is built over an empty field list.
				if (this.getComboCfg().isSearchInCode()) {
					keys.add("key");
				}
				if (this.getComboCfg().isSearchInDisplay()) {
					keys.add("display");
					keys.add("value");
				}
					
				if (otherOrAttributes!=null) {
					keys.addAll(otherOrAttributes);
				}
				
				filter=regex==null ? null : new COBIteratorFilterIndexOf(regex,keys.toArray(new String[keys.size()]));
			}

			if (attributeFilter!=null) {
				System.out.println("ClientValueSetDataProviderCustom "+" using attributeFilter: "+attributeFilter);
				if (filter !=null) {
					// When both filters exist they are grouped, attribute filter first. When
					// neither exists, all codes are iterated unfiltered.
					filter = new COBIteratorFilterGroup(new COBIteratorFilter[]{new COBIteratorFilterAttributesIndexOf(attributeFilter),filter});
				}
				else {
					filter = new COBIteratorFilterAttributesIndexOf(attributeFilter);
				}
			}
			
			if (filter!=null) {
				it=smSet.iteratorCodesFilter(filter);
			}
			else {
				it=smSet.iteratorCodes();
			}
		}
		else {
			it=smSet.iteratorCodes();
		}
		

		// cnt counts every code the iterator yields, including the selected one, which is not sent
		// again because it went out first. So three matches with one of them selected give two new
		// values and a completion count of 3.
		for (Code c : it) {
			cnt++;
			for (DataProviderLoadingListener<Code> l : loadingListeners) {
				if (selected()!=null && c.getCode().equals(selected().getCode())) {
					
				}
				else {
					l.nextValueLoaded(c,c.getCode(), c.getDisplay());
				}
			}
		}
		

		triggerFilterCompleted(cnt);
	}

	@Override
	public String keyForObj(Code obj) {
		return obj.getKey();
	}
	
	@Override
	public String textForObj(Code obj) {
		return obj.getDisplay();
	}


}

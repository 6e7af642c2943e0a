/*
 * Combo data provider over an in-memory list of key/text pairs filled through add, and it always
 * reports itself loaded. filter matches each entry's text and/or key against the normalized search
 * text. It sends the selected entry first and then every other match to the loading listeners, and
 * reports the match count. Lookups by key scan the list in insertion order.
 */
package com.lanbelor.gwt.valueset.client.dataprov;

import com.lanbelor.codesystem.model.COBIteratorFilterIndexOf;

import java.util.ArrayList;
import java.util.Map;

public class SimpleDataProviderCustom<A extends KeyTextPair<?>,B> extends SComboDataProvider<A,B> {

	private ArrayList<A> container=new ArrayList<A>();
	private String description;
	
	public SimpleDataProviderCustom(String description) {
		super();
		// With this constructor the description also serves as the id.
		this.id=description;
		this.description=description;
	}
	
	public SimpleDataProviderCustom(String id,String description) {
		super();
		this.id=id;
		this.description=description;
	}
	
	public void add(A keyTextPair) {
		container.add(keyTextPair);
	}


	@Override
	public boolean isLoaded() {
		return true;
	}
	


	@Override
	public ArrayList<String> values() {
		ArrayList<String> values = new ArrayList<String>();
		for (KeyTextPair<?> s : container) {
			values.add(s.text());
		}
		return values;
	}
	
	@Override
	public ArrayList<String> keys() {
		ArrayList<String> keys = new ArrayList<String>();
		for (KeyTextPair<?> s : container) {
			keys.add(s.key());
		}
		return keys;
	}

	@Override
	public String description() {
		return description;
	}
	
	@Override
	public String selectedKey() {
		return selected!=null ? selected.key() : null;
	}
	
	@Override
	public String selectedValue() {
		return selected!=null ? selected.text() : null;
	}

	@Override
	public A objForKey(String key) {
		// Linear scan in insertion order: with duplicate keys the first entry added is returned,
		// and an unknown key gives null.
		for (A s : container) {
			if (s.key().equals(key)) {
				return s;
			}
		}
		return null;
	}
	
	@Override
	public void init() {
		filter(".*",null);
	}

	@Override
	public Map<String, String> filter(String regex,Map<String, String> attributeFilter) {
		regex=parseIndexOfString(regex);
		
		triggerFilterStart(regex,attributeFilter);

		if (selected()!=null) {
			for (DataProviderLoadingListener<A> l : loadingListeners) {
				l.nextValueLoaded(selected(),selected().key(), selected().text());
			}
		}
		
		// Without a combo config both the text and the key are searched.
		boolean searchText=this.getComboCfg()!=null ? this.getComboCfg().isSearchInDisplay() : true;
		boolean searchkey=this.getComboCfg()!=null ? this.getComboCfg().isSearchInCode() : true;
		
		int cnt=0;
		
		COBIteratorFilterIndexOf filter=new COBIteratorFilterIndexOf(regex,searchkey,searchText);

		for (A s : container) {
			// An entry counts when its text (search in display) or its key (search in code)
			// matches. A matching selected entry is counted but not emitted again, since it was
			// sent first.
			if ((searchText && filter.isAndMatching(s.text())) || (searchkey && filter.isAndMatching(s.key())) ) {
				cnt++;
				if (selected()!=null && s.key().equals(selected().key())) {
					
				}
				else {
					for (DataProviderLoadingListener<A> l : loadingListeners) {
						l.nextValueLoaded(s,s.key(), s.text());
					}
				}
			}
		}
		
		triggerFilterCompleted(cnt);
		// The attribute filter plays no part in matching here and is returned exactly as it was
		// passed in.
		return attributeFilter;
	}
	
	@Override
	public String textForKey(String key) {
		A kp = objForKey(key);
		// An unknown key gives null, following objForKey.
		if (kp==null) {
			return null;
		}
		return kp.text();
	}
	
	@Override
	public String keyForObj(A obj) {
		return obj.key();
	}
	
	@Override
	public String textForObj(A obj) {
		return obj.text();
	}


}

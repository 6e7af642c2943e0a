// Stand-in for the maker's code search request (not in this tree): the codes of one set that match
// the search under the given keys and the attribute filter, at most maxFetchSize of them.
package com.lanbelor.ehr.base.plugin.codes.data;

import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CodeSetRq implements Serializable {
	private CSDefinition codeSystem;
	private SchemeSetDefinition definition;
	private String search;
	private int maxFetchSize;
	private HashMap<String, String> attributeFilter;
	private String[] keys;

	CodeSetRq() {
	}

	public CodeSetRq(CSDefinition codeSystem, SchemeSetDefinition definition, String search, int maxFetchSize,
			Map<String, String> attributeFilter, String[] keys) {
		this.codeSystem = codeSystem;
		this.definition = definition;
		this.search = search;
		this.maxFetchSize = maxFetchSize;
		this.attributeFilter = attributeFilter == null ? null : new HashMap<String, String>(attributeFilter);
		this.keys = keys;
	}

	public CSDefinition getCodeSystem() {
		return codeSystem;
	}

	public SchemeSetDefinition getDefinition() {
		return definition;
	}

	public String getSearch() {
		return search;
	}

	public int getMaxFetchSize() {
		return maxFetchSize;
	}

	public Map<String, String> getAttributeFilter() {
		return attributeFilter;
	}

	public String[] getKeys() {
		return keys;
	}
}

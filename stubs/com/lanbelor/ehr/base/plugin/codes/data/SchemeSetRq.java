// Stand-in for the maker's scheme set request (not in this tree): the sets of a code system to
// load, with the names in keys, a filter map on the codes' attributes and the display language.
package com.lanbelor.ehr.base.plugin.codes.data;

import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SchemeSetRq implements Serializable {
	private CSDefinition codeSystem;
	private SchemeSetDefinition[] definitions;
	private String[] keys;
	private HashMap<String, String> filter;
	private String languageCode;

	SchemeSetRq() {
	}

	public SchemeSetRq(CSDefinition codeSystem, SchemeSetDefinition[] definitions) {
		this(codeSystem, definitions, null, null, null);
	}

	public SchemeSetRq(CSDefinition codeSystem, SchemeSetDefinition[] definitions, String[] keys,
			Map<String, String> filter, String languageCode) {
		this.codeSystem = codeSystem;
		this.definitions = definitions;
		this.keys = keys;
		this.filter = filter == null ? null : new HashMap<String, String>(filter);
		this.languageCode = languageCode;
	}

	public CSDefinition getCodeSystem() {
		return codeSystem;
	}

	public SchemeSetDefinition[] getDefinitions() {
		return definitions;
	}

	public String[] getKeys() {
		return keys;
	}

	public Map<String, String> getFilter() {
		return filter;
	}

	public String getLanguageCode() {
		return languageCode;
	}
}

// Stand-in for the maker's text search filter (not in this tree). The search is split at white
// space; a value matches when it holds every part, ignoring case. A null or empty search matches
// everything. A code matches when one of its values under the given keys matches.
package com.lanbelor.codesystem.model;

import com.lanbelor.valueset.model.interfaces.Code;

public class COBIteratorFilterIndexOf implements COBIteratorFilter {
	private String[] parts;
	private String[] keys;

	public COBIteratorFilterIndexOf(String search, String[] keys) {
		this.parts = search == null || search.trim().length() == 0 ? new String[0]
				: search.trim().toLowerCase().split("\\s+");
		this.keys = keys;
	}

	public COBIteratorFilterIndexOf(String search, boolean searchKey, boolean searchText) {
		this(search, searchKey ? (searchText ? new String[] { "key", "display", "value" } : new String[] { "key" })
				: (searchText ? new String[] { "display", "value" } : new String[0]));
	}

	public boolean isAndMatching(String value) {
		if (parts.length == 0) {
			return true;
		}
		if (value == null) {
			return false;
		}
		String v = value.toLowerCase();
		for (String part : parts) {
			if (v.indexOf(part) < 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean accept(Code code) {
		for (String key : keys) {
			if (isAndMatching(code.getAttrVal(key))) {
				return true;
			}
		}
		return false;
	}
}

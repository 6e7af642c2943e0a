// Stand-in for the maker's attribute filter (not in this tree). A code matches when, for every
// entry, its attribute holds one of the entry's |-separated values, ignoring case. An empty map
// matches every code.
package com.lanbelor.codesystem.model;

import com.lanbelor.valueset.model.interfaces.Code;

import java.util.Map;

public class COBIteratorFilterAttributesIndexOf implements COBIteratorFilter {
	private Map<String, String> attributes;

	public COBIteratorFilterAttributesIndexOf(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	@Override
	public boolean accept(Code code) {
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			String value = code.getAttrVal(e.getKey());
			if (value == null || !holdsOne(value.toLowerCase(), e.getValue().toLowerCase().split("\\|"))) {
				return false;
			}
		}
		return true;
	}

	private boolean holdsOne(String value, String[] wanted) {
		for (String w : wanted) {
			if (value.indexOf(w) >= 0) {
				return true;
			}
		}
		return false;
	}
}

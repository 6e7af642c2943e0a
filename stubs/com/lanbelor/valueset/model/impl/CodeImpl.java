// Stand-in for the maker's serializable code (not in this tree).
package com.lanbelor.valueset.model.impl;

import com.lanbelor.valueset.model.interfaces.Code;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CodeImpl implements Code, Serializable {
	private String code;
	private String display;
	private HashMap<String, String> attributes = new HashMap<String, String>();

	CodeImpl() {
	}

	public CodeImpl(String code, String display, Map<String, String> attributes) {
		this.code = code;
		this.display = display;
		this.attributes.putAll(attributes);
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getDisplay() {
		return display;
	}

	@Override
	public String getKey() {
		return code;
	}

	@Override
	public String getAttrVal(String name) {
		if ("key".equals(name)) {
			return code;
		}
		if ("display".equals(name) || "value".equals(name)) {
			return display;
		}
		return attributes.get(name);
	}

	@Override
	public Map<String, String> getAttributes() {
		return attributes;
	}

	@Override
	public String toString() {
		return code + " " + display;
	}
}

// Stand-in for the maker's serializable scheme set (not in this tree).
package com.lanbelor.valueset.model.impl;

import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

import java.util.ArrayList;
import java.util.List;

public class SchemeSetImpl implements SchemeSet {
	private SchemeSetDefinition definition;
	private ArrayList<CodeImpl> codes = new ArrayList<CodeImpl>();

	SchemeSetImpl() {
	}

	public SchemeSetImpl(SchemeSetDefinition definition, List<CodeImpl> codes) {
		this.definition = definition;
		this.codes.addAll(codes);
	}

	@Override
	public String getKey() {
		return definition.name();
	}

	@Override
	public IteratorCOB<Code> iteratorCodes() {
		return new IteratorCOB<Code>(new ArrayList<Code>(codes));
	}

	@Override
	public IteratorCOB<Code> iteratorCodesFilter(COBIteratorFilter filter) {
		List<Code> list = new ArrayList<Code>();
		for (Code c : codes) {
			if (filter.accept(c)) {
				list.add(c);
			}
		}
		return new IteratorCOB<Code>(list);
	}

	@Override
	public Code getCode(String code) {
		for (Code c : codes) {
			if (c.getCode().equals(code)) {
				return c;
			}
		}
		return null;
	}
}

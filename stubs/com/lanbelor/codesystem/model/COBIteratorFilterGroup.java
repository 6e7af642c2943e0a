// Stand-in for the maker's filter group (not in this tree): a code matches when all filters match.
package com.lanbelor.codesystem.model;

import com.lanbelor.valueset.model.interfaces.Code;

public class COBIteratorFilterGroup implements COBIteratorFilter {
	private COBIteratorFilter[] filters;

	public COBIteratorFilterGroup(COBIteratorFilter[] filters) {
		this.filters = filters;
	}

	@Override
	public boolean accept(Code code) {
		for (COBIteratorFilter f : filters) {
			if (!f.accept(code)) {
				return false;
			}
		}
		return true;
	}
}

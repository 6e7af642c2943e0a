// Stand-in for the maker's scheme set (not in this tree): the codes of one value set. getKey() is
// its definition's name; getCode returns null for an unknown code.
package com.lanbelor.valueset.model.interfaces;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.IteratorCOB;

public interface SchemeSet extends CodeObject {
	String getKey();

	IteratorCOB<Code> iteratorCodes();

	IteratorCOB<Code> iteratorCodesFilter(COBIteratorFilter filter);

	Code getCode(String code);
}

// Stand-in for the maker's code filter (not in this tree): decides whether a code passes.
package com.lanbelor.codesystem.model;

import com.lanbelor.valueset.model.interfaces.Code;

public interface COBIteratorFilter {
	boolean accept(Code code);
}

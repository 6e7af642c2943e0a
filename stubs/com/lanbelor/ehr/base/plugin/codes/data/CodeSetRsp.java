// Stand-in for the maker's code search response (not in this tree): the found codes, truncated when
// more matched than were asked for.
package com.lanbelor.ehr.base.plugin.codes.data;

import com.lanbelor.valueset.model.interfaces.SchemeSet;

import java.io.Serializable;

public class CodeSetRsp implements Serializable {
	private SchemeSet schemeSet;
	private boolean resultTruncated;

	CodeSetRsp() {
	}

	public CodeSetRsp(SchemeSet schemeSet, boolean resultTruncated) {
		this.schemeSet = schemeSet;
		this.resultTruncated = resultTruncated;
	}

	public SchemeSet getSchemeSet() {
		return schemeSet;
	}

	public boolean isResultTruncated() {
		return resultTruncated;
	}
}

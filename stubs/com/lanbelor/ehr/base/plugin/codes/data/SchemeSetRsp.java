// Stand-in for the maker's scheme set response (not in this tree).
package com.lanbelor.ehr.base.plugin.codes.data;

import com.lanbelor.valueset.model.interfaces.SchemeSet;

import java.io.Serializable;
import java.util.ArrayList;

public class SchemeSetRsp implements Serializable {
	private ArrayList<SchemeSet> schemeSet;

	SchemeSetRsp() {
	}

	public SchemeSetRsp(ArrayList<SchemeSet> schemeSet) {
		this.schemeSet = schemeSet;
	}

	public ArrayList<SchemeSet> getSchemeSet() {
		return schemeSet;
	}
}

// Stand-in for the maker's scheme set definitions (not in this tree): the value sets the project's
// code names.
package com.lanbelor.valueset.model.interfaces;

public enum SchemeSetDefinition {
	BusinessCategory, Organizations, Users, ClassCodes
}

// Stand-in for the maker's code system definitions (not in this tree): the code systems the
// project's code names.
package com.lanbelor.codesystem.model;

public enum CSDefinition {
	UserOrgs, XdsCodes
}

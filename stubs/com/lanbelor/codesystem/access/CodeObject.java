// Stand-in for the maker's code system class of this name (not in this tree): the serializable base
// of the objects that the value set access classes load.
package com.lanbelor.codesystem.access;

import java.io.Serializable;

public interface CodeObject extends Serializable {
}

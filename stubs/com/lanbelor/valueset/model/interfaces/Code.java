// Stand-in for the maker's value set code (not in this tree). getKey() is the code too;
// getAttrVal("key") is the code, "display" and "value" the display, any other name that attribute.
package com.lanbelor.valueset.model.interfaces;

import java.util.Map;

public interface Code {
	String getCode();

	String getDisplay();

	String getKey();

	String getAttrVal(String name);

	Map<String, String> getAttributes();
}

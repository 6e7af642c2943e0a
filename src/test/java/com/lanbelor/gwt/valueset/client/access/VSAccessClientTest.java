/*
 * Checks that removing a class code set after the shared client cache has been cleared throws
 * nothing and leaves no set stored. The cache is a singleton, so clear() first gives the test a
 * known start.
 */
package com.lanbelor.gwt.valueset.client.access;

import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

public class VSAccessClientTest {

	/** a failed load removes its set also after clear() has dropped it */
	@Test
	public void removeOfASetNoLongerStoredDoesNothing() {
		VSAccessClient.intance().clear();
		VSAccessClient.intance().remove(CSDefinition.XdsCodes, SchemeSetDefinition.ClassCodes);
		assertNull(VSAccessClient.intance().getNullAbleSchemeSet(CSDefinition.XdsCodes, SchemeSetDefinition.ClassCodes));
	}
}

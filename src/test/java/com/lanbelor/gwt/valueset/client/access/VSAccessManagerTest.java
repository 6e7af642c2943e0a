/*
 * Checks the cache key the access manager builds: code system, set and language, then the filters
 * sorted by name with lowercased values and sorted alternatives.
 */
package com.lanbelor.gwt.valueset.client.access;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

public class VSAccessManagerTest {

	@Test
	public void mapKeySortsFiltersAndValuesAndSkipsEmptyLanguage() {
		Map<String, String> filter = new HashMap<String, String>();
		filter.put("organizations", "ORG-B|org-a");
		filter.put("categories", "LAB");
		// "ORG-B|org-a" becomes "org-a|org-b", and "organizations" follows "categories"; an empty
		// language and a null filter leave only "UserOrgs;Users".
		assertEquals("UserOrgs;Users;de;categories:lab;organizations:org-a|org-b",
				VSAccessManager.createMapKey(CSDefinition.UserOrgs, SchemeSetDefinition.Users, filter, "de"));
		assertEquals("UserOrgs;Users",
				VSAccessManager.createMapKey(CSDefinition.UserOrgs, SchemeSetDefinition.Users, null, ""));
	}
}

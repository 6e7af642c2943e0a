/*
 * Tests the data providers without a browser. They assign a scheme set directly instead of loading
 * one, call triggerLoadingCompleted by hand, and collect the listener callbacks with Recorder. The
 * tests cover pre-selection before loading, unknown keys, custom selection without a converter,
 * listener map chaining in the client filter, and the selected-first order and search fields of
 * SimpleDataProvider.
 */
package com.lanbelor.gwt.valueset.client.dataprov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.gwt.valueset.client.SComboCfg;
import com.lanbelor.valueset.model.impl.CodeImpl;
import com.lanbelor.valueset.model.impl.SchemeSetImpl;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

/** The selection and filter rules of the data providers, without a browser. */
public class SComboDataProviderTest {

	/** records what a provider reports to its loading listeners */
	static class Recorder<A> implements DataProviderLoadingListener<A> {
		/**
		 * Keys in the order nextValueLoaded reports them.
		 */
		List<String> keys = new ArrayList<String>();
		/**
		 * The attribute map filterStart received, to check what an earlier listener returned.
		 */
		Map<String, String> filterSeen;
		/**
		 * Stays -1 until filterCompleted is called.
		 */
		int count = -1;

		public Map<String, String> loadingStart(String filter, Map<String, String> attributeFilter) {
			// Returns the map unchanged, so it passes on to the next listener as it came.
			return attributeFilter;
		}

		public boolean loadingCompleted(boolean isTruncated) {
			return false;
		}

		public boolean filterCompleted(int count) {
			this.count = count;
			return false;
		}

		public void nextValueLoaded(A object, String key, String text) {
			keys.add(key);
		}

		public Map<String, String> filterStart(String filter, Map<String, String> attributeFilter) {
			filterSeen = attributeFilter;
			return attributeFilter;
		}

		public void failed(Throwable loadingError) {
		}

		public void changeLanguage() {
		}
	}

	static SchemeSetImpl organizations() {
		return new SchemeSetImpl(SchemeSetDefinition.Organizations, Arrays.asList(
				org("ORG-A", "City Hospital", "HOSP"), org("ORG-B", "St. Mary Clinic", "HOSP"),
				org("ORG-C", "Central Lab", "LAB"), org("ORG-E", "University Hospital Lab", "HOSP|LAB")));
	}

	static CodeImpl org(String code, String display, String categories) {
		// Alternatives in the categories attribute are separated by "|", so ORG-E belongs to both
		// HOSP and LAB.
		return new CodeImpl(code, display, Collections.singletonMap("categories", categories));
	}

	static ClientValueSetDataProvider loadedProvider() {
		ClientValueSetDataProvider p = new ClientValueSetDataProvider(CSDefinition.UserOrgs,
				SchemeSetDefinition.Organizations);
		p.setComboCfg(new SComboCfg(true, true));
		// Assigning smSet directly puts the organizations in place without a server load.
		p.smSet = organizations();
		return p;
	}

	@Test
	public void keySetBeforeLoadingIsSelectedWhenLoadingCompletes() {
		ClientValueSetDataProvider p = new ClientValueSetDataProvider(CSDefinition.UserOrgs,
				SchemeSetDefinition.Organizations);
		// Before loading, the key is kept as the pre-selected key and selected() returns null.
		p.setSelected("ORG-C");
		assertNull(p.selected());
		p.smSet = organizations();
		// Completing the load selects ORG-C and clears the pre-selected key.
		p.triggerLoadingCompleted(false);
		assertEquals("Central Lab", p.selectedValue());
		assertNull(p.getPreSelectedKey());

		// a key the loaded result does not hold keeps the selection and is not tried again
		p.setPreSelectedKey("ORG-X");
		p.triggerLoadingCompleted(false);
		assertEquals("Central Lab", p.selectedValue());
		assertNull(p.getPreSelectedKey());
	}

	@Test(expected = RuntimeException.class)
	public void unknownKeyThrowsOnceLoaded() {
		// Once a set is loaded, a key it does not hold throws instead of being kept.
		loadedProvider().setSelected("ORG-X");
	}

	@Test
	public void customSelectionWithoutConverterThrows() {
		ClientValueSetDataProvider p = loadedProvider();
		try {
			p.selectedCustom();
			fail("selectedCustom without converter");
		} catch (Exception e) {
			assertEquals("unable to call selectedCustom - converter is not set", e.getMessage());
		}
		try {
			p.setSelectedCustom("x", "x");
			fail("setSelectedCustom without converter");
		} catch (Exception e) {
			assertEquals("unable to call setSelectedCustom - converter is not set", e.getMessage());
		}
	}

	/** the map one listener returns reaches the next one and filters the codes with the text search */
	@Test
	public void clientFilterChainsListenerMapsAndAppliesTextAndAttributeFilter() {
		ClientValueSetDataProvider p = loadedProvider();
		// This listener replaces the map with categories=lab; "hospital" matches ORG-A and ORG-E,
		// and the lab filter leaves only ORG-E.
		p.addLoadingListener(new Recorder<Code>() {
			@Override
			public Map<String, String> filterStart(String filter, Map<String, String> attributeFilter) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("categories", "lab");
				return m;
			}
		});
		Recorder<Code> recorder = new Recorder<Code>();
		p.addLoadingListener(recorder);
		p.filter("hospital", null);
		assertEquals(Collections.singletonMap("categories", "lab"), recorder.filterSeen);
		assertEquals(Arrays.asList("ORG-E"), recorder.keys);
		assertEquals(1, recorder.count);
	}

	@Test
	public void simpleFilterListsSelectedFirstOnceAndFollowsSearchFields() {
		SimpleDataProvider p = new SimpleDataProvider("simple");
		SComboCfg cfg = new SComboCfg(true, true);
		p.setComboCfg(cfg);
		p.add(new KeyTextPairItem("k1", "alpha"));
		p.add(new KeyTextPairItem("k2", "beta"));
		p.add(new KeyTextPairItem("alpha-key", "gamma"));
		Recorder<KeyTextPairItem> recorder = new Recorder<KeyTextPairItem>();
		p.addLoadingListener(recorder);

		p.setSelected("k2");
		// ".*" matches all items; the selected k2 comes first and only once, then k1 and alpha-key
		// in insertion order.
		p.filter(".*", null);
		assertEquals(Arrays.asList("k2", "k1", "alpha-key"), recorder.keys);
		assertEquals(3, recorder.count);

		p.clearSelection();
		recorder.keys.clear();
		// With the display search off, "alpha" matches only the key "alpha-key", since that item's
		// text is "gamma".
		cfg.setSearchInDisplay(false);
		p.filter("alpha", null);
		assertEquals(Arrays.asList("alpha-key"), recorder.keys);

		recorder.keys.clear();
		cfg.setSearchInDisplay(true);
		// With only the display searched, "alpha" matches only k1, whose text is "alpha".
		cfg.setSearchInCode(false);
		p.filter("alpha", null);
		assertEquals(Arrays.asList("k1"), recorder.keys);
	}
}

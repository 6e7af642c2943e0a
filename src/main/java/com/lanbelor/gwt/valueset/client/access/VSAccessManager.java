/*
 * Caches scheme sets on the client and loads missing ones through the remote value-set service.
 * Each request is reduced by createMapKey to a string key that maps to one VSLoader.
 * accessSchemeSet starts a load for a new key, answers from memory, passes on a stored error, or
 * queues the caller until the pending load ends. When load finishes it stores the result or error
 * and informs every queued callback; a failed entry is dropped so the next access retries.
 * preLoadSchemeSets fetches several missing keys in one request and stores them as already-loaded
 * loaders, which the getSchemeSet readers then return.
 */
package com.lanbelor.gwt.valueset.client.access;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.ehr.base.plugin.codes.data.SchemeSetRq;
import com.lanbelor.ehr.base.plugin.codes.data.SchemeSetRsp;
import com.lanbelor.ehr.base.plugin.codes.gwt.remoting.client.EhrRS_ValueSet;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class VSAccessManager {

	/**
	 * Created eagerly, so every caller of instance() shares one loader map.
	 */
	private static VSAccessManager instance = new VSAccessManager();

	/**
	 * An entry exists while a load is pending, after it succeeded, or after a preload; a failed
	 * load removes its own entry.
	 */
	protected Map<String, VSLoader> mapVsLoader = new HashMap<String, VSLoader>();

	private VSAccessManager() {

	}

	public static VSAccessManager instance() {
		return instance;
	}

	public void remove(final CSDefinition csDef, final SchemeSetDefinition schemeSetDef) {
		remove(csDef, schemeSetDef, null, null);
	}

	/**
	 * Passes a null filter, so it only matches keys built without a filter or with an empty filter
	 * map.
	 */
	public void remove(final CSDefinition csDef, final SchemeSetDefinition schemeSetDef, final String languageCode) {
		remove(createMapKey(csDef, schemeSetDef, null, languageCode));
	}

	public void remove(final CSDefinition csDef, final SchemeSetDefinition schemeSetDef, final Map<String, String> filter, final String languageCode) {
		remove(createMapKey(csDef, schemeSetDef, filter, languageCode));
	}

	public void remove(final String key) {
		mapVsLoader.remove(key);
	}

	public SchemeSet getSchemeSetNN(final CSDefinition csDef, final SchemeSetDefinition schemeSetDef, final String languageCode) throws Exception {
		return getSchemeSetNN(createMapKey(csDef, schemeSetDef, languageCode));
	}

	public SchemeSet getSchemeSetNN(final CSDefinition csDef, final SchemeSetDefinition schemeSetDef) throws Exception {
		return getSchemeSetNN(csDef, schemeSetDef, null);
	}

	/**
	 * Throws for an unknown key and also for a loader whose load is still pending.
	 */
	public SchemeSet getSchemeSetNN(final String key) throws Exception {
		final VSLoader vsLoader = mapVsLoader.get(key);

		if (vsLoader == null) {
			throw new Exception("VSAccessManager: ValueSet (" + key + ") not found");
		}
		if (vsLoader.getLoadedSchemeSet() == null) {
			throw new Exception("VSAccessManager: ValueSet (" + key + ") has not been loaded yet");
		}
		return vsLoader.getLoadedSchemeSet();
	}

	public SchemeSet getSchemeSetNullAble(final CSDefinition csDef, final SchemeSetDefinition schemeSetDef, final String languageCode) {
		return getSchemeSetNullAble(createMapKey(csDef, schemeSetDef, languageCode));
	}

	public SchemeSet getSchemeSetNullAble(final CSDefinition csDef, final SchemeSetDefinition schemeSetDef) {
		return getSchemeSetNullAble(csDef, schemeSetDef, null);
	}

	/**
	 * Returns null both for an unknown key and for a load that has not finished, so callers cannot
	 * tell these apart.
	 */
	public SchemeSet getSchemeSetNullAble(final String key) {
		final VSLoader vsLoader = mapVsLoader.get(key);

		if (vsLoader != null && vsLoader.getLoadedSchemeSet() != null) {
			return vsLoader.getLoadedSchemeSet();
		}
		return null;
	}

	public void clear() {
		mapVsLoader.clear();
	}

	/**
	 * Sends a single request for all definitions whose key is not in the map yet; results arrive
	 * later, and until then the getters see nothing for those keys.
	 */
	public void preLoadSchemeSets(final CSDefinition csDef, final String languageCode, final Map<String, String> filter, final SchemeSetDefinition... schemeSetDef) {
		GWT.log("VSAccessManager-preLoadSchemeSets: START");
		final long start = System.currentTimeMillis();
		final ArrayList<SchemeSetDefinition> listSchemeSetsToLoad = new ArrayList();

		for (final SchemeSetDefinition currentSchemeSetDef : schemeSetDef) {
			final String mapKey = createMapKey(csDef, currentSchemeSetDef, filter, languageCode);
			// A pending loader also counts as present, so its definition is not requested a second
			// time.
			if (!mapVsLoader.containsKey(mapKey)) {
				listSchemeSetsToLoad.add(currentSchemeSetDef);
			} else {
				GWT.log("VSAccessManager-preLoadSchemeSets: DO not pre load SchemeSet:" + currentSchemeSetDef + ", its already loaded..");
			}

		}
		// The request is sent even when every key was present, in that case with an empty
		// definition array.
		EhrRS_ValueSet.Util.getInstance().getSchemeSet(
				new SchemeSetRq(csDef, listSchemeSetsToLoad.toArray(new SchemeSetDefinition[listSchemeSetsToLoad.size()]), null, filter, languageCode), new AsyncCallback<SchemeSetRsp>() {

					@Override
					public void onSuccess(final SchemeSetRsp result) {

						final ArrayList<SchemeSet> schemeSets = result.getSchemeSet();
						GWT.log("VSAccessManager-preLoadSchemeSets:" + listSchemeSetsToLoad + ", loaded in :" + (System.currentTimeMillis() - start));

						for (final SchemeSet schemeSet : schemeSets) {
							// The key is rebuilt from the definition named in the response, so
							// each result is stored under the same key accessSchemeSet computes.
							final SchemeSetDefinition ss = SchemeSetDefinition.valueOf(schemeSet.getKey());
							final String mapKey = createMapKey(csDef, ss, filter, languageCode);
							// This loader has no callbacks and gets its result set directly, so
							// isLoaded is true as soon as it is stored.
							final VSLoader vsLoader = new VSLoader(csDef, ss, filter, languageCode);
							vsLoader.loadedSchemeSet = schemeSet;
							GWT.log("VSAccessManager-preLoadSchemeSets - store :" + mapKey);
							mapVsLoader.put(mapKey, vsLoader);
						}
						GWT.log("VSAccessManager-preLoadSchemeSets: all SchemeSets loaded and set to providers in :" + (System.currentTimeMillis() - start));
					}

					// A failed preload leaves the map unchanged, so later accessSchemeSet calls
					// load those keys one at a time.
					@Override
					public void onFailure(final Throwable caught) {
					}

				});

	}

	/**
	 * Delivers the scheme set to access either at once or when the pending load ends, and starts
	 * at most one load per key while an entry exists.
	 */
	public void accessSchemeSet(final CSDefinition csDef, final SchemeSetDefinition schemeSetDef, final Map<String, String> filter, final String languageCode,
			final VSAccessAsynch<SchemeSet> access) {
		GWT.log("VSAccessManager-accessSchemeSet: Start");
		final String key = createMapKey(csDef, schemeSetDef, filter, languageCode);
		VSLoader loader = mapVsLoader.get(key);
		if (loader == null) {
			GWT.log("VSAccessManager-accessSchemeSet: store is null for key :" + key + ", create new VSLoader instance...");
			// The constructor queues access before load runs, so it is among the callbacks the
			// response informs.
			loader = new VSLoader(access, csDef, schemeSetDef, filter, languageCode);
			mapVsLoader.put(key, loader);
			loader.load();
		} else {
			GWT.log("VSAccessManager-accessSchemeSet: store is NOT null for key :" + key + ", access from memory or add Access-Callback...");
			if (loader.isLoaded()) {
				GWT.log("VSAccessManager-accessSchemeSet: ValueSet already loaded, access from memory");
				// Here setObj runs synchronously, before this method returns.
				access.setObj(loader.getLoadedSchemeSet());
			} else {
				if (loader.isFailed()) {
					GWT.log("VSAccessManager-accessSchemeSet: Loading ValueSet failed");
					// Reached only when a failed loader is still in the map, since onFailure
					// removes it right after notifying.
					access.setLoadingError(loader.getLoadingError());
				} else {
					GWT.log("VSAccessManager-accessSchemeSet: Adding to Access-Callback");
					// Queued callbacks are called by onSuccess or onFailure in load.
					loader.listAccesses.add(access);
				}
			}
		}
	}

	public static String createMapKey(final CSDefinition csDef, final SchemeSetDefinition schemeSetDef) {
		return createMapKey(csDef, schemeSetDef, null, null);
	}

	public static String createMapKey(final CSDefinition csDef, final SchemeSetDefinition schemeSetDef, final Map<String, String> filter) {
		return createMapKey(csDef, schemeSetDef, filter, null);
	}

	public static String createMapKey(final CSDefinition csDef, final SchemeSetDefinition schemeSetDef, final String languageCode) {
		return createMapKey(csDef, schemeSetDef, null, languageCode);
	}

	/**
	 * Builds the cache key as code-system name, scheme-set name, optional language and the sorted
	 * filter entries joined by semicolons. For example names CS1 and SS1, language de and filter
	 * {z="Y|x", a="b"} give "CS1;SS1;de;a:b;z:x|y". A null or empty language and a null or empty
	 * filter add nothing.
	 */
	public static String createMapKey(final CSDefinition csDef, final SchemeSetDefinition schemeSetDef, final Map<String, String> filter, final String languageCode) {
		final StringBuilder stringBuilder = new StringBuilder();

		final String delimiter = ";";

		if (csDef != null) {
			stringBuilder.append(csDef.name());
			stringBuilder.append(delimiter);
		}

		if (schemeSetDef != null) {
			stringBuilder.append(schemeSetDef.name());
		}
		if ((languageCode != null) && (!languageCode.isEmpty())) {
			stringBuilder.append(delimiter);
			stringBuilder.append(languageCode);
		}
		if (filter != null) {

			// Sorting the filter keys makes the result independent of the caller map's iteration
			// order.
			final TreeMap<String, String> sortedMap = new TreeMap<String, String>(filter);

			final Iterator<Map.Entry<String, String>> entries = sortedMap.entrySet().iterator();

			while (entries.hasNext()) {
				stringBuilder.append(delimiter);

				final Map.Entry<String, String> entry = entries.next();

				stringBuilder.append(entry.getKey());
				stringBuilder.append(":");

				// Values are lowercased, split on "|" and sorted, so "B|a" and "a|b" yield the
				// same key; a null value throws a NullPointerException here.
				String[] arrayFilterValues = entry.getValue().toLowerCase().split("\\|");

				ArrayList<String> listFilterValues = new ArrayList<String>(Arrays.asList(arrayFilterValues));

				Collections.sort(listFilterValues);

				for (int i = 0; i < listFilterValues.size(); i++) {
					stringBuilder.append(listFilterValues.get(i));

					if (i < (listFilterValues.size() - 1)) {
						stringBuilder.append("|");
					}
				}
			}
		}

		GWT.log("VSAccessManager-createMapKey: Created key: " + stringBuilder.toString());
		return stringBuilder.toString();
	}

	/**
	 * Per-key load state: the request parameters, the callbacks waiting for the result, and the
	 * result or error once load completes.
	 */
	protected class VSLoader {
		/**
		 * Filled by the constructor and by accessSchemeSet while a load is pending; all entries
		 * are notified once by load.
		 */
		ArrayList<VSAccessAsynch<SchemeSet>> listAccesses = new ArrayList<VSAccessAsynch<SchemeSet>>();
		SchemeSet loadedSchemeSet = null;
		CSDefinition csDef = null;
		SchemeSetDefinition schemeSetDef = null;
		String languageCode = null;
		Map<String, String> filter = null;
		Throwable loadingError = null;

		public VSLoader(final VSAccessAsynch<SchemeSet> access, final CSDefinition csDef, final SchemeSetDefinition schemeSetDef, final Map<String, String> filter,
				final String languageCode) {
			this.csDef = csDef;
			this.schemeSetDef = schemeSetDef;
			this.filter = filter;
			this.languageCode = languageCode;
			listAccesses.add(access);
		}

		public VSLoader(final CSDefinition csDef, final SchemeSetDefinition schemeSetDef, final Map<String, String> filter, final String languageCode) {
			this.csDef = csDef;
			this.schemeSetDef = schemeSetDef;
			this.filter = filter;
			this.languageCode = languageCode;

		}

		protected String createInfoString() {
			return createInfoString(csDef, schemeSetDef, filter, languageCode);
		}

		/**
		 * Readable description for log lines only; filter entries keep the map's own order and are
		 * not sorted as in the key.
		 */
		protected String createInfoString(final CSDefinition csDef, final SchemeSetDefinition schemeSetDef, final Map<String, String> filter, final String languageCode) {
			final StringBuilder stringBuilder = new StringBuilder();

			final String delimiter = " ; ";

			if (csDef != null) {
				stringBuilder.append("CS: ");

				stringBuilder.append(csDef.name());
			}

			if (schemeSetDef != null) {
				stringBuilder.append(" ; ");
				stringBuilder.append("SchemSetDef: ");
				stringBuilder.append(schemeSetDef.name());
			}
			if ((languageCode != null) && (!languageCode.isEmpty())) {
				stringBuilder.append(" ; ");
				stringBuilder.append("LanguageCode: ");
				stringBuilder.append(languageCode);
			}
			if (filter != null) {
				stringBuilder.append(" ; ");
				stringBuilder.append("Filter: ");

				final Iterator<Map.Entry<String, String>> entries = filter.entrySet().iterator();

				while (entries.hasNext()) {
					final Map.Entry<String, String> entry = entries.next();

					stringBuilder.append(entry.getKey());
					stringBuilder.append(": ");
					stringBuilder.append(entry.getValue());

					if (entries.hasNext()) {
						stringBuilder.append(" / ");
					}
				}
			}
			return stringBuilder.toString();
		}

		/**
		 * Requests exactly one definition from the remote service; the response handlers change
		 * this loader's state and notify its callbacks.
		 */
		public void load() {
			GWT.log("VSLoader-load: ... start loading SchemeSet for: " + createInfoString());
			final long start = System.currentTimeMillis();
			GWT.log("VSLoader-load: ... start loading SchemeSet at: " + getCurrentDateTime());

			EhrRS_ValueSet.Util.getInstance().getSchemeSet(new SchemeSetRq(csDef, new SchemeSetDefinition[] { schemeSetDef }, null, filter, languageCode),
					new AsyncCallback<SchemeSetRsp>() {

						@Override
						public void onSuccess(final SchemeSetRsp result) {
							GWT.log("VSAccessManager-load-onSuccess: loaded (" + createInfoString() + ") after " + (System.currentTimeMillis() - start) + " ms (" + getCurrentDateTime() + ")");

							// A success clears any earlier error so isFailed is false from here
							// on.
							loadingError = null;

							// Only one definition was requested, so the first element of the
							// response is the result.
							loadedSchemeSet = result.getSchemeSet().get(0);

							// Callbacks are informed in the order they were queued.
							for (final VSAccessAsynch<SchemeSet> a : listAccesses) {
								a.setObj(loadedSchemeSet);
							}

							GWT.log("VSAccessManager-load-onSuccess: informed all access-callbacks after " + (System.currentTimeMillis() - start) + " ms (" + getCurrentDateTime() + ")");
						}

						@Override
						public void onFailure(final Throwable caught) {
							GWT.log("VSAccessManager-load-onFailure: failed to load (" + createInfoString() + ") after " + (System.currentTimeMillis() - start) + " ms");
							loadingError = caught;

							for (final VSAccessAsynch<SchemeSet> a : listAccesses) {
								a.setLoadingError(loadingError);
							}

							GWT.log("VSAccessManager-load-onFailure: informed all access-callbacks after" + (System.currentTimeMillis() - start));

							// Removing the entry after notifying means the next accessSchemeSet
							// for this key creates a new loader and retries; it uses this loader's
							// own parameters, so the key matches the stored one.
							remove(csDef, schemeSetDef, filter, languageCode);
						}

					});
		}

		public SchemeSet getLoadedSchemeSet() {
			return loadedSchemeSet;
		}

		public Throwable getLoadingError() {
			return loadingError;
		}

		/**
		 * While neither isLoaded nor isFailed is true, the load is still in flight.
		 */
		public boolean isLoaded() {
			return this.loadedSchemeSet != null;
		}

		public boolean isFailed() {
			return this.loadingError != null;
		}
	}

	// return the current date and time formated
	private String getCurrentDateTime() {
		// Millisecond precision so the load timings in the log lines can be compared.
		DateTimeFormat dateTimeFormat = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return dateTimeFormat.format(new Date(System.currentTimeMillis()));
	}
}

/*
 * Caches scheme sets on the GWT client, with one loader for each code system and scheme set
 * definition, keyed by the two names joined together. The first accessSchemeSet call for a key
 * creates a loader and starts its RPC, and later calls join that loader's listener list. When the
 * reply arrives, the loader stores the set or the error in its holder and notifies every queued
 * accessor. preLoadSchemeSets fetches several definitions in one request and stores loaders that
 * already hold their set.
 */
package com.lanbelor.gwt.valueset.client.access;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.ehr.base.plugin.codes.data.SchemeSetRq;
import com.lanbelor.ehr.base.plugin.codes.data.SchemeSetRsp;
import com.lanbelor.ehr.base.plugin.codes.gwt.remoting.client.EhrRS_ValueSet;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

import java.util.ArrayList;
import java.util.HashMap;

public class VSAccessClient {
	private static VSAccessClient intance=new VSAccessClient();

	/**
	 * The key is csDef.name() followed by the scheme set definition's name, so the names "A" and
	 * "B" give "AB". Every value the shown code stores is an SSVsLoader, which the cast in
	 * accessSchemeSet relies on.
	 */
	private final HashMap<Object, VSLoader<?>> mapStore=new HashMap<Object, VSLoader<?>>();

	private VSAccessClient() {

	}

	public static VSAccessClient intance() {
		return intance;
	}

	/**
	 * Callbacks are cleared first because an RPC still in flight keeps a reference to its dropped
	 * loader and will still call notifyAccess on that loader's listeners.
	 */
	public void clear() {
		for (VSLoader<?> loader:mapStore.values()) {
			for (VSAccessAsynch<?> a : loader.listAccesses) {
				a.clearCallBack();
			}
		}
		mapStore.clear();
	}

	/**
	 * Also called on load failure so the key can be loaded again. A key no longer stored, for
	 * example after clear, is skipped.
	 */
	public void remove(CSDefinition csDef,SchemeSetDefinition ss) {
		VSLoader<?> loader=mapStore.remove(csDef.name()+ss.name());
		if (loader==null) {
			return;
		}
		for (VSAccessAsynch<?> a : loader.listAccesses) {
			a.clearCallBack();
		}
	}

	/**
	 * Throws when no loader exists for the key, or when its holder has no value yet, for example
	 * while the load is still in flight.
	 */
	public SchemeSet geSchemeSetNN(CSDefinition csDef,SchemeSetDefinition schemeSetDef) throws Exception {
		VSLoader<?> loader = mapStore.get(csDef.name()+schemeSetDef.name());
		if (loader==null || loader.access.getObj()==null) {
			throw new Exception("");
		}
		return (SchemeSet) loader.access.getObj();
	}

	/**
	 * Returns null both for an unknown key and for a loader whose load is still pending, so
	 * callers cannot tell these cases apart.
	 */
	public SchemeSet getNullAbleSchemeSet(CSDefinition csDef,SchemeSetDefinition schemeSetDef) {
		VSLoader<?> loader = mapStore.get(csDef.name()+schemeSetDef.name());
		if (loader!=null) {
			return (SchemeSet) loader.access.getObj();
		}
		return null;
	}
	
	/**
	 * Definitions whose key is already stored are skipped. The rest go out in a single request,
	 * which is sent even when none remain.
	 */
	public void preLoadSchemeSets(final CSDefinition csDef,SchemeSetDefinition ...schemeSetDef) {
		
		final long start=System.currentTimeMillis();
		
		final ArrayList<SchemeSetDefinition> list = new ArrayList<SchemeSetDefinition>();
		for (SchemeSetDefinition s : schemeSetDef) {
			if (! mapStore.containsKey(csDef.name()+s.name())) {
				list.add(s);
			}
			else {
				System.out.println("preLoadSchemeSets DO not preLoadSchemeSet :"+s+", already loaded..");
			}
		}
		
		System.out.println("preLoadSchemeSets :"+list+", START");
		
		EhrRS_ValueSet.Util.getInstance().getSchemeSet(new SchemeSetRq(csDef,list.toArray(new SchemeSetDefinition[list.size()])), 
				new AsyncCallback<SchemeSetRsp>() {

					@Override
					public void onSuccess(SchemeSetRsp result) {
						ArrayList<SchemeSet> sets=result.getSchemeSet();
						System.out.println("preLoadSchemeSets :"+list+", loaded in :"+(System.currentTimeMillis()-start));
						for (SchemeSet s : sets) {
							// Each returned set is matched back to its definition through its key
							// and stored with a filled holder, so later accessSchemeSet calls find
							// the value at once.
							SchemeSetDefinition ss=SchemeSetDefinition.valueOf(s.getKey());
							System.out.println("preLoadSchemeSets - store :"+csDef+ss.name());
							SSVsLoader vs=new SSVsLoader(csDef,ss);
							vs.access.setObj(s);
							mapStore.put(csDef.name()+ss.name(),vs);
						}
						System.out.println("preLoadSchemeSets all SchemeSets loaded and set to providers in :"+(System.currentTimeMillis()-start));
					}

					public void onFailure(Throwable caught) {
						Window.alert("loadSchemeSets failed :"+caught);
					}

		});
		
	}
	
	/**
	 * The holder is checked right after registration. A value or error that is already there goes
	 * to the new accessor at once, and a pending load reaches it later through notifyAccess.
	 */
	public void accessSchemeSet(final CSDefinition csDef,final SchemeSetDefinition schemeSetDef,final VSAccessAsynch<SchemeSet> access) {
		System.out.println("accessSchemeSet ..........");
		String key=csDef.name()+schemeSetDef.name();
		SSVsLoader loader = (SSVsLoader) mapStore.get(key);
		if (loader==null) {
			System.out.println("ClientVSAccess store is null for key :"+key+", create new SSVsLoader instance...");
			loader=new SSVsLoader(access,csDef,schemeSetDef);
			mapStore.put(key,loader);
			loader.load();
		}
		else {
			System.out.println("ClientVSAccess store is NOT null for key :"+key+", access from mem.....");
			loader.listAccesses.add(access);
		}
		if (loader.access.isLoaded()) {
			access.setObj(loader.access.getObj());
		}
		else	if (loader.access.isFailed()) {
			access.setLoadingError(loader.access.getLoadingError());
		}
	}

	/**
	 * Shares one result holder among all accessors waiting on the same key. load must fill the
	 * holder and then call notifyAccess.
	 */
	private abstract class VSLoader<A extends CodeObject> {
		ArrayList<VSAccessAsynch<A>> listAccesses = new ArrayList<VSAccessAsynch<A>>();
		VSAccessSynch<A> access=new VSAccessSynch<A>();
		CSDefinition csDef;
		SchemeSetDefinition schemeSetDef;
		private VSLoader(VSAccessAsynch<A> access,CSDefinition csDef,SchemeSetDefinition schemeSetDef) {
			this.csDef=csDef;
			this.schemeSetDef=schemeSetDef;
			this.listAccesses.add(access);
		}
		private VSLoader(CSDefinition csDef,SchemeSetDefinition schemeSetDef) {
			this.csDef=csDef;
			this.schemeSetDef=schemeSetDef;
		}
		public abstract void load();
		void notifyAccess() {
			for (VSAccessAsynch<A> a : listAccesses) {
				if (this.access.isFailed()) {
					a.setLoadingError(access.getLoadingError());
				}
				else {
					a.setObj(access.getObj());
				}
			}
		}
	}

	private class SSVsLoader extends VSLoader<SchemeSet> {
		private SSVsLoader(VSAccessAsynch<SchemeSet> access,CSDefinition csDef,SchemeSetDefinition schemeSetDef) {
			super(access, csDef, schemeSetDef);
		}
		private SSVsLoader(CSDefinition csDef,SchemeSetDefinition schemeSetDef) {
			super(csDef, schemeSetDef);
		}
		@Override
		public void load() {
			System.out.println("SSVsLoader ... start loading ");
			EhrRS_ValueSet.Util.getInstance().getSchemeSet(new SchemeSetRq(csDef,new SchemeSetDefinition[]{schemeSetDef}), 
					new AsyncCallback<SchemeSetRsp>() {
						@Override
						public void onSuccess(SchemeSetRsp result) {
							// Only one definition was requested, so the first set in the reply is
							// its result.
							access.setObj(result.getSchemeSet().get(0));
							notifyAccess();
						}
						public void onFailure(Throwable caught) {
							access.setLoadingError(caught);
							notifyAccess();
							// Listeners get the error before the key is dropped. Dropping the key
							// lets the next accessSchemeSet call create a fresh loader and retry.
							remove(csDef,schemeSetDef);
						}
			});
		}	
	}
}

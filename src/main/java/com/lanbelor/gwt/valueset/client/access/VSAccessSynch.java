/*
 * Subclass with empty loaded and failed hooks, so a result or error is seen only through the
 * stored getters.
 */
package com.lanbelor.gwt.valueset.client.access;

import com.lanbelor.codesystem.access.CodeObject;

public class VSAccessSynch<A extends CodeObject> extends VSAccessAsynch<A> {

	@Override
	public void failed(final Throwable caught) {

	}

	@Override
	public void loaded(final A obj) {

	}

	public A waitForLoaded() throws Throwable {
		return null;
	}
}

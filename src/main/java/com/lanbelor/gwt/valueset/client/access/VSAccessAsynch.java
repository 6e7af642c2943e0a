/*
 * Holds the result of one asynchronous scheme-set load for a caller. setObj and setLoadingError
 * store the value first and then fire the matching abstract hook, so loaded or failed can already
 * read getObj or getLoadingError.
 */
package com.lanbelor.gwt.valueset.client.access;

import com.lanbelor.codesystem.access.CodeObject;

public abstract class VSAccessAsynch<A extends CodeObject> {

	private A obj;

	private Throwable loadingError;

	public abstract void failed(Throwable caught);

	public abstract void loaded(A obj);

	public void clearCallBack() {
	}

	public A getObj() {
		return obj;
	}

	public void setObj(A obj) {
		this.obj = obj;
		loaded(obj);
	}

	public void setLoadingError(Throwable loadingError) {
		this.loadingError = loadingError;
		failed(loadingError);
	}

	public Throwable getLoadingError() {
		return loadingError;
	}

	public boolean isLoaded() {
		return this.obj != null;
	}

	public boolean isFailed() {
		return this.loadingError != null;
	}

}

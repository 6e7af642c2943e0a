/*
 * Callbacks around a provider's loading and filtering. loadingStart and filterStart each return
 * the attribute filter handed to the next listener, so listeners may replace it in turn.
 */
package com.lanbelor.gwt.valueset.client.dataprov;

import java.util.Map;

public interface DataProviderLoadingListener<A>
{
	public Map<String, String> loadingStart(String filter, Map<String, String> attributeFilter);
	public boolean loadingCompleted(boolean isTruncated);
	public boolean filterCompleted(int count);
	public void nextValueLoaded(A object, String key, String text);
	public Map<String, String> filterStart(String filter, Map<String, String> attributeFilter);
	public void failed(Throwable loadingError);
	void changeLanguage();
}

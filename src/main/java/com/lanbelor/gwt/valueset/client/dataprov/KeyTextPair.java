/*
 * An item carrying its wrapped object, a string key and a display text.
 */
package com.lanbelor.gwt.valueset.client.dataprov;

public interface KeyTextPair<A>
{
	public A object();
	public String key();
	public String text();
}

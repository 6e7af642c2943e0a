/*
 * Holds a key, a text and an optional object exactly as given. The two-argument constructor leaves
 * the object null, and only the key can be changed afterwards, through setKey.
 */
package com.lanbelor.gwt.valueset.client.dataprov;

public class KeyTextPairCustom<A> implements KeyTextPair<A>
{
	private String key;
	private String text;
	private A object;
	public KeyTextPairCustom(String key, String text)
	{
		super();
		this.key = key;
		this.text = text;
	}
	public KeyTextPairCustom(A object, String key, String text)
	{
		super();
		this.key = key;
		this.text = text;
		this.object = object;
	}
	
	@Override
	public A object()
	{
		return object;
	}
	@Override
	public String key()
	{
		return key;
	}
	@Override
	public String text()
	{
		return text;
	}
	public void setKey(String key)
	{
		this.key = key;
	}
}

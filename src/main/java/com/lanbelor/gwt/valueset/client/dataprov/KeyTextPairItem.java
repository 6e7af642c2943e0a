package com.lanbelor.gwt.valueset.client.dataprov;

/**
 * KeyTextPairCustom over Object built from key and text only, so object() returns null.
 */
public class KeyTextPairItem extends KeyTextPairCustom<Object>
{
	public KeyTextPairItem(String key, String text)
	{
		super(key, text);
	}

}

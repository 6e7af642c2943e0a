/*
 * Exposes a Code as a KeyTextPair whose key is its code and whose text is its display, both read
 * on every call.
 */
package com.lanbelor.gwt.valueset.client.dataprov;

import com.lanbelor.valueset.model.interfaces.Code;

public class CodeKeyTextPair implements KeyTextPair<Code>
{
	private Code c;

	public CodeKeyTextPair(Code c)
	{
		super();
		this.c = c;
	}

	@Override
	public Code object()
	{
		return c;
	}	
	
	@Override
	public String key()
	{
		return c.getCode();
	}

	@Override
	public String text()
	{
		return c.getDisplay();
	}

}

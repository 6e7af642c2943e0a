/*
 * Adapts a SchemeSet of codes to the combo data provider contract: a key is a code's code, and a
 * value is its display text. smSet starts null and nothing in this class assigns it, so it must be
 * set before keys, values or lookups run. Selection and lookups map to null when nothing matches.
 */
package com.lanbelor.gwt.valueset.client.dataprov;

import com.google.gwt.user.client.Window;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

import java.util.ArrayList;

public abstract class ValueSetDataProvider<B> extends SComboDataProvider<Code, B>
{
	protected SchemeSet smSet = null;
	protected CSDefinition csMain;
	protected SchemeSetDefinition schemeSetDef;

	public ValueSetDataProvider(CSDefinition csMain, SchemeSetDefinition schemeSet)
	{
		// The default id joins the string forms of both definitions with a dot, for example "A"
		// and "B" give "A.B".
		this.id = csMain + "." + schemeSet;
		this.csMain = csMain;
		this.schemeSetDef = schemeSet;
	}

	public ValueSetDataProvider(String id, CSDefinition csMain, SchemeSetDefinition schemeSet)
	{
		this.id = id;
		this.csMain = csMain;
		this.schemeSetDef = schemeSet;
	}

	@Override
	public ArrayList<String> values()
	{
		ArrayList<String> values = new ArrayList<String>();
		// keys() walks the set separately, so the two lists line up index by index only if the
		// iteration order stays the same.
		IteratorCOB<Code> itC = smSet.iteratorCodes();
		for (Code c : itC)
		{
			values.add(c.getDisplay());
		}
		return values;
	}

	@Override
	public ArrayList<String> keys()
	{
		ArrayList<String> keys = new ArrayList<String>();
		IteratorCOB<Code> itC = smSet.iteratorCodes();
		for (Code c : itC)
		{
			keys.add(c.getCode());
		}
		return keys;
	}

	@Override
	public String description()
	{
		return this.schemeSetDef.name();
	}

	@Override
	public String selectedKey()
	{
		// No selection yields null instead of an exception.
		return selected != null ? selected.getCode() : null;
	}

	@Override
	public String selectedValue()
	{
		return selected != null ? selected.getDisplay() : null;
	}

	@Override
	public Code objForKey(String key)
	{
		try
		{
			// A missing set is raised as an exception here so that the catch below reports it the
			// same way as a failed lookup.
			if (smSet == null)
				throw new CodeSystemException(
						"SchemeSet of ValueSetDataProvider is NULL - unable to map objForKey :" + key + ", for provider :" + description());
			return smSet.getCode(key);
		} catch (CodeSystemException e)
		{
			// The error is shown in a browser alert and turned into null, so textForKey also
			// returns null in these cases.
			Window.alert(e + "");
			return null;
		}
	}

	@Override
	public String textForKey(String key)
	{
		Code c = objForKey(key);
		if (c == null)
			return null;
		return c.getDisplay();
	}

	public CSDefinition getCsMain()
	{
		return csMain;
	}

	public SchemeSetDefinition getSchemeSet()
	{
		return this.schemeSetDef;
	}

	public SchemeSet getSmSet()
	{
		return smSet;
	}

}

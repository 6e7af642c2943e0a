package com.lanbelor.gwt.valueset.client.dataprov;

import com.lanbelor.gwt.valueset.client.SComboCfg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base combo data source: A is the selection type, B the custom value type reached through the
 * converter.
 */
public abstract class SComboDataProvider<A, B>
{
	protected A selected;
	/**
	 * Key to select once loading completes; it is stored while the provider is not loaded.
	 */
	protected String preSelectedKey;
	protected String id;
	
	protected ArrayList<DataProviderSelectionListener> selectionListeners = new ArrayList<DataProviderSelectionListener>();
	protected ArrayList<DataProviderLoadingListener<A>> loadingListeners = new ArrayList<DataProviderLoadingListener<A>>();

	Map<String, String> attributeFilter = null;
	protected DataProviderCustomSelectionConverter<A, B> converter;
	/**
	 * Extra attribute keys that value set providers add to the text search keys.
	 */
	List<String> otherOrAttributes = new ArrayList<String>();

	public abstract String description();

	public abstract ArrayList<String> values();
	public abstract ArrayList<String> keys();
	public abstract A objForKey(String key);
	public abstract String keyForObj(A obj);
	public abstract String textForObj(A obj);
	public abstract String textForKey(String key);
	
	/**
	 * @return key for selected
	 */
	public abstract String selectedKey();
	/**
	 * @return text for selected
	 */
	public abstract String selectedValue();

	public abstract Map<String, String> filter(String regex, Map<String, String> attributeFilter);
	public abstract void init();
	public abstract boolean isLoaded();
	
	public void setSelectionConverter(DataProviderCustomSelectionConverter<A, B> converter)
	{
		this.converter = converter;
	}

	public SComboCfg comboCfg = null;
	
	public SComboCfg getComboCfg()
	{
		return comboCfg;
	}

	public void setComboCfg(SComboCfg comboCfg)
	{
		this.comboCfg = comboCfg;
	}

	public void addSelectionListener(DataProviderSelectionListener l)
	{
		// Duplicates by equals are ignored, so a listener is notified once per event.
		if(!selectionListeners.contains(l))
			selectionListeners.add(l);
	}
	public void addLoadingListener(DataProviderLoadingListener<A> l)
	{
		if(!loadingListeners.contains(l))
			loadingListeners.add(l);
	}
	
	/**
	 * Method Used by provider extensions to parse regex string into an index-of search string
	 * 1) If no regex then null is returned
	 * 2) The match-all regex '.*' is turned into an empty string, otherwise regex is returned
	 * @param regex
	 * @return null, empty string for '.*', or regex unchanged
	 */
	protected String parseIndexOfString(String regex)
	{
		// Example: null stays null, ".*" becomes "", and "ab" stays "ab".
		if(regex == null)
			return null;
		if(regex.equals(".*"))
			return "";
		return regex;
	}
	/**
	 * Method Used by provider extensions to parse regex string into FilterRegex
	 * 1) If no regex then '.*' is used, the regex is lower-cased
	 * 2) If regex contains '*' then it is translated into '.*'
	 * 3) A '#' at start or end is removed and anchors the match there, otherwise '.*' is added at that side
	 * @param regex
	 * @return the resulting lower-cased regex
	 */
	protected String parseRegexString(String regex)
	{
		// Example: "Ab*c" gives ".*ab.*c.*", and "#Abc#" gives "abc".
		if(regex == null || regex.trim().length()==0)
			regex = ".*";
		regex = regex.toLowerCase();
		regex = regex.replaceAll("\\*", ".*");
		if(regex.startsWith("#"))
			regex = regex.substring(1);
		else if(!regex.startsWith(".*"))
			regex = ".*" + regex;
		if(regex.endsWith("#"))
			regex = regex.substring(0, regex.length() - 1);
		else if(!regex.endsWith(".*"))
			regex = regex + ".*";
		return regex;
	}

	public String id()
	{
		return id;
	}

	public void clearSelection() throws RuntimeException
	{
		// Listeners get the previous selection as old and null as the new one.
		A old = selected;
		selected = null;
		for (DataProviderSelectionListener  l : selectionListeners)
			l.selectionChanged(this, selected, old, null, true);
	}
	
	public void setSelected(String key) throws RuntimeException 
	{
		// The latest key wins, and triggerLoadingCompleted applies it; unknown keys throw only
		// once loaded.
		if(!isLoaded())
		{
			System.out.println("SComboDataProvider :"+description()+", setSelectedKey :"+key+" - provider NOT loaded, store as preSelectedKey");
			// applied once loading has completed
			preSelectedKey = key;
		}
		else
		{
			A s = objForKey(key);
			// An unknown key throws instead of clearing the selection.
			if(s == null)
				throw new RuntimeException("Key for setSelected :"+key+", not found");
			setSelectedInt(s, textForObj(s), true);
		}
	}
	

	public String getPreSelectedKey()
	{
		return preSelectedKey;
	}

	public void setPreSelectedKey(String preSelectedKey)
	{
		this.preSelectedKey = preSelectedKey;
	}

	public void setSelected(A selection, String newDisplay)
	{
		setSelectedInt(selection, newDisplay, true);
	}
	
	/**
	 * Sets the selection and notifies all selection listeners.
	 * 
	 * @param selection
	 * @param newDisplay
	 * @param changedExternal
	 */
	public void setSelectedInt(A selection, String newDisplay, boolean changedExternal)
	{
		// Listeners are notified even if the selection equals the old one.
		A old = selected;
		selected = selection;
		for (DataProviderSelectionListener  l : selectionListeners)
			l.selectionChanged(this, selected, old, newDisplay, changedExternal);
	}
	
	
	public void setSelectedCustom(B customValue, String newDisplay) throws Exception
	{
		if(converter == null)
			throw new Exception("unable to call setSelectedCustom - converter is not set");
		// A null custom value clears the selection without calling the converter.
		if(customValue == null)
			setSelected(null, null);
		else
			setSelected(converter.fromCustom(customValue), newDisplay);
	}
	
	protected Map triggerLoadingStart(String filter, Map filterAttributes)
	{
		for (DataProviderLoadingListener<A> l : loadingListeners)
		{
			// Each listener receives the map returned by the previous one; with no listeners, the
			// input is returned.
			filterAttributes = l.loadingStart(filter, filterAttributes);
		}
		return filterAttributes;
	}
	protected void triggerLoadingCompleted(boolean isTruncated)
	{
		for (DataProviderLoadingListener<A> l : loadingListeners)
		{
			// Listeners run before the pending key is applied.
			l.loadingCompleted(isTruncated);
		}
		System.out.println("SComboDataProvider - triggerLoadingCompleted :"+description()+", preSelectedKey :"+(preSelectedKey));
		if(preSelectedKey != null)
		{
			System.out.println("SComboDataProvider - triggerLoadingCompleted :"+description()+", -  preSelectedKey NOT null :"+preSelectedKey+" - auto trigger setSelected :"+preSelectedKey);
			String key = preSelectedKey;
			// Cleared before setSelected, so a key missing from the result is tried only once and
			// does not keep the list from being filled.
			preSelectedKey = null;
			try
			{
				setSelected(key);
			}
			catch (RuntimeException e)
			{
				System.out.println("SComboDataProvider - triggerLoadingCompleted :"+description()+", - "+e.getMessage());
			}
		}
	}
	protected Map triggerFilterStart(String filter, Map filterAttributes)
	{
		for (DataProviderLoadingListener<A> l : loadingListeners)
		{
			// Same chaining as triggerLoadingStart.
			filterAttributes = l.filterStart(filter, filterAttributes);
		}
		return filterAttributes;
	}
	protected void triggerFilterCompleted(int done)
	{
		for (DataProviderLoadingListener<A> l : loadingListeners)
		{
			l.filterCompleted(done);
		}
	}
	protected void triggerFailed(Throwable t)
	{
		for (DataProviderLoadingListener<A> l : loadingListeners)
		{
			l.failed(t);
		}
	}

	public A selected()
	{
		return selected;
	}
	public B selectedCustom() throws Exception
	{
		// Checked before the null selection test, so a missing converter throws even with no
		// selection.
		if(converter == null)
			throw new Exception("unable to call selectedCustom - converter is not set");
		if(selected() == null)
			return null;
		return converter.toCustom(selected());
	}
	
	/**
	 * Sets the attribute filter.
	 * 
	 * @param attributeFilter
	 */
	public void setAttributeFilter(Map<String, String> attributeFilter)
	{
		this.attributeFilter = attributeFilter;
	}
	/**
	 * @return the attribute filter
	 */
	public Map<String, String> attributeFilter()
	{
		return attributeFilter;
	}
	/**
	 * @return additional attribute keys searched by the text filter
	 */
	public List<String> otherOrAttributes()
	{
		return otherOrAttributes;
	}
}

/*
 * A combo box that fills itself asynchronously with the codes of one value set and then selects
 * codes by their code or display text. loadSchemSet sends a request, and the ValueSetLoader it
 * creates clears the box at once. When the reply arrives, the loader adds an optional empty item,
 * adds the codes (optionally sorted) through initComboBox, and sets valueSetLoaded. Codes passed
 * to setSelectedCode while loading are queued in selectedCodesAfterLoading and applied after the
 * reply. displayOnlyItems and displayAllItems filter and restore the loaded items from a snapshot
 * that each successful load resets.
 */
package com.lanbelor.gwt.valueset.client.material;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.ehr.base.plugin.codes.data.SchemeSetRq;
import com.lanbelor.ehr.base.plugin.codes.data.SchemeSetRsp;
import com.lanbelor.ehr.base.plugin.codes.gwt.remoting.client.EhrRS_ValueSet;
import com.lanbelor.gwt.material.combobox.SpiritMaterialComboBoxTagsCode;
import com.lanbelor.gwt.rpc.client.LoggingCallback;
import com.lanbelor.valueset.model.impl.CodeImpl;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.CodeSystem;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

import gwt.material.design.addins.client.combobox.events.SelectItemEvent;
import gwt.material.design.client.ui.html.Option;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SpiritValueSetMaterialComboBox extends SpiritMaterialComboBoxTagsCode
{
	protected CSDefinition codeSystemDefinition = null;
	protected SchemeSetDefinition schemeSetDefinition = null;
	protected String schemeSetKey = null;
	private String requiredAttribute = null;
	protected CodeSystem codeSystem = null;
	protected Map<String, String> filter = null;
	protected boolean addEmptyItem = true;
	protected boolean doSorting = true;
	/**
	 * Options created by initComboBox and addItem; setSelectedCode walks them in multiple-select
	 * mode to mark matching values.
	 */
	protected List<Option> comboBoxItems = new ArrayList<>();
	/**
	 * Codes waiting for the value set to load; onSuccess applies them and then empties the list.
	 */
	protected List<String> selectedCodesAfterLoading = new ArrayList<>();
	protected boolean valueSetLoaded = false;
	/**
	 * Last code that was selected and known to be valid; setSelectedCode uses it in tags mode to
	 * re-add that code instead of wrapping a bare tag.
	 */
	protected Code previouslySelectedValidCode = null;
	
	protected String selectedLanguageCode = null;

	protected SpiritValueSetListener listener = null;
	
	private String alternativeDisplayAttribute = null;
	
	public SpiritValueSetMaterialComboBox()
	{
	}

	public SpiritValueSetMaterialComboBox(CSDefinition codeSystem, SchemeSetDefinition schemeSet)
	{
		this(codeSystem, schemeSet, null, null);
	}
	
	public SpiritValueSetMaterialComboBox(CSDefinition codeSystem, String schemeSetKey)
	{
		this(codeSystem, null, schemeSetKey, null);
	}

	public SpiritValueSetMaterialComboBox(CSDefinition codeSystem, String schemeSetKey, String requiredAttribute)
	{
		// The selected value passed on here is null; the required attribute is stored after the
		// chained constructor returns and is sent with each later load request.
		this(codeSystem, null, schemeSetKey, null);
		this.requiredAttribute = requiredAttribute;
	}

	public SpiritValueSetMaterialComboBox(CSDefinition codeSystem, SchemeSetDefinition schemeSet, String schemeSetKey, String selectedValue)
	{
		this(codeSystem, schemeSet, schemeSetKey, selectedValue, false);
	}

	public SpiritValueSetMaterialComboBox(CSDefinition codeSystem, SchemeSetDefinition schemeSet, String schemeSetKey, String selectedValue, boolean isMultipleSelect)
	{
		this(codeSystem, schemeSet, schemeSetKey, selectedValue, isMultipleSelect, true, true);
	}

	public SpiritValueSetMaterialComboBox(CSDefinition codeSystem, SchemeSetDefinition schemeSetDefinition, String schemeSetKey, String selectedValue, boolean isMultipleSelect, boolean addEmptyItem, boolean doSorting)
	{
		this.codeSystemDefinition = codeSystem;		
		this.schemeSetDefinition = schemeSetDefinition;
		this.schemeSetKey = schemeSetKey;
		this.setMultiple(isMultipleSelect);
		this.setPlaceholder("");
		if (addEmptyItem) this.setAllowClear(true);		
		this.addEmptyItem = addEmptyItem;
		this.doSorting = doSorting;
		
		// Only single-select boxes track the last valid code. A selection counts as valid only if
		// its code has a non-null valueSet().
		if (!isMultipleSelect)
		{
			this.addSelectionHandler(new SelectItemEvent.SelectComboHandler<Code>()
			{
				@Override
				public void onSelectItem(SelectItemEvent<Code> event)
				{
					Code selectedCode = SpiritValueSetMaterialComboBox.this.getSingleValue();					
					if (selectedCode != null && selectedCode.valueSet() != null)
					{
						previouslySelectedValidCode = selectedCode;
					}
				}
			});
		}
	}
	
	public void setAlternativeDisplayAttribute(String alternativeDisplayAttribute)
	{
		this.alternativeDisplayAttribute = alternativeDisplayAttribute;
	}
	
	public void setSpiritValueSetListener(SpiritValueSetListener listener)
	{
		this.listener = listener;
	}
	
	public void setCodeSystem(CSDefinition codeSystem)
	{
		this.codeSystemDefinition = codeSystem;
	}
	
	public void setSchemeSystem(SchemeSetDefinition schemeSet)
	{
		this.schemeSetDefinition = schemeSet;
	}
	
	public void setFilter(Map<String, String> filter)
	{
		this.filter = filter;
	}
	
	/**
	 * Adds to the queue rather than replacing it, so repeated calls queue several codes.
	 */
	public void setSelectedCodeAfterLoading(String selectedCodeAfterLoading)
	{
		selectedCodesAfterLoading.add(selectedCodeAfterLoading);
	}
	
	public String getSelectedCodeAfterLoading()
	{
		// Returns a code only when exactly one is queued; with zero or several queued it returns
		// null.
		if (this.selectedCodesAfterLoading != null && this.selectedCodesAfterLoading.size() == 1)
		{
			return this.selectedCodesAfterLoading.get(0);
		}
		return null;
	}
	
	public List<String> getSelectedCodesAfterLoading()
	{
		return selectedCodesAfterLoading;
	}	
	
	public void changeLanguage(String selectedLanguageCode)
	{
		// A repeated call with the current language does not reload. The two-argument overload
		// always reloads.
		if (this.selectedLanguageCode != null && this.selectedLanguageCode.equals(selectedLanguageCode)) return; // no need to reload the value set, because the new language is already the selected language
		this.changeLanguage(selectedLanguageCode, null);
	}
	
	public void changeLanguage(String selectedLanguageCode, String organizationID)
	{
		// The language is stored even without a code system definition, so a later load still uses
		// it.
		this.selectedLanguageCode = selectedLanguageCode;
		if (this.codeSystemDefinition == null) return;
		this.loadSchemSet(this.schemeSetKey, organizationID);
	}
	
	public void loadSchemSet(String schemeSetKey)
	{
		this.loadSchemSet(schemeSetKey, null);
	}
					
	public void loadSchemSet(String schemeSetKey, String organizationID)
	{
		// Either a scheme set definition or a key is enough. Each one that is present is sent as a
		// one-element array.
		if (schemeSetDefinition == null && schemeSetKey == null) return;
		
		SchemeSetDefinition [] schemeSetDefinitions = null;
		String [] schemeSetKeys = null;
		
		if (schemeSetDefinition != null)
		{
			schemeSetDefinitions = new SchemeSetDefinition[]{ schemeSetDefinition };
		}
		
		if (schemeSetKey != null)
		{
			schemeSetKeys = new String [] { schemeSetKey };
		}
		
		// The ValueSetLoader is constructed here, before the request runs, so the box is cleared
		// and marked unloaded immediately. Any setSelectedCode call made while the reply is
		// pending is queued.
		EhrRS_ValueSet.Util.getInstance().getSchemeSet(new SchemeSetRq(codeSystemDefinition, schemeSetDefinitions, schemeSetKeys, filter, selectedLanguageCode, organizationID, requiredAttribute), new LoggingCallback<SchemeSetRsp>(new ValueSetLoader()));
	}

	public class ValueSetLoader implements AsyncCallback<SchemeSetRsp>
	{
		private List<Code> selectedCodes = null;
		
		/**
		 * Captures the current selection before clearing, so onSuccess can restore it when nothing
		 * was queued.
		 */
		public ValueSetLoader()
		{
			selectedCodes = getValue();
			comboBoxItems.clear();
			SpiritValueSetMaterialComboBox.this.clear();
			valueSetLoaded = false;
		}
		
		@Override
		public void onSuccess(SchemeSetRsp result)
		{
			codeSystem = result.getCodeSystem();
			// The filter snapshot belongs to the previous load.
			tmpCodes = null;
			List<SchemeSet> sets = result.getSchemeSet();
			Collection<Code> codes = null;		
			// Only a reply with exactly one scheme set fills the box and sets valueSetLoaded. With
			// any other count, codes stays null and the box stays unloaded. A single set with no
			// codes still counts as loaded.
			if (sets != null && sets.size() == 1)
			{
				SchemeSet schemeSet = sets.get(0);
				codes = new IteratorCOBImpl(schemeSet.getChilds()).getList();
				
				if (codes != null && codes.size() != 0)
				{
					if (addEmptyItem)
					{
						addItem("", new CodeImpl()
						{
							@Override
							public String toString()
							{
								return "";
							}
						});					
					}
					// initComboBox returns the codes in display order, so the listener receives
					// them sorted when doSorting is on.
					codes = initComboBox(codes, doSorting);
				}
				valueSetLoaded = true;
			}
			
	    	// Queued codes take precedence; the selection captured before clearing is restored
	    	// only when nothing was queued.
	    	if (selectedCodesAfterLoading != null && selectedCodesAfterLoading.size() != 0)
	    	{
				// A copy is walked, because setSelectedCode queues the code again while the set is not
				// loaded.
				for (String selectedCodeAfterLoading : new ArrayList<String>(selectedCodesAfterLoading))
				{
					setSelectedCode(selectedCodeAfterLoading);
				}
	    	}
	    	else if (selectedCodes != null)
	    	{
				for (Code selectedCode : selectedCodes)
				{
					setSelectedCode(selectedCode.getCode());
				}
	    	}
	    	
	    	if (listener != null)
	    	{
	    		listener.onInitializationFinished(codes != null ? new ArrayList<Code>(codes) : null);
	    	}
			
			// Cleared last, so codes that were queued again during the loop above (because the set
			// did not load) are dropped too.
			selectedCodesAfterLoading.clear();
		}
		
		@Override
		public void onFailure(Throwable caught)
		{
			// valueSetLoaded stays false after a failure, so later setSelectedCode calls keep
			// queuing until a load succeeds.
			SpiritValueSetMaterialComboBox.this.clear();
			if (listener != null)
			{
				listener.onInitializationFinished(null);
			}
		}
	}
	
	public boolean setSelectedCode(String selectedCode)
	{
		// A null or empty code selects index 0, which is the empty item when one was added, and
		// reports false.
		if (selectedCode == null || selectedCode.length() == 0)
		{
			if (getValues().size() > 0)
			{
				this.setSelectedIndex(0);
			}
			return false;
		}
		
		// Returning true here means "queued", not "selected".
		if (!valueSetLoaded)
		{
			selectedCodesAfterLoading.add(selectedCode);
			return true;
		}
		
		// In multiple mode every option whose value equals the code is marked selected. When none
		// matches, execution falls through to the tags handling below.
		if (this.isMultiple() && comboBoxItems != null)
		{	
			boolean isSelected = false;
			for (Option comboBoxItem : comboBoxItems)
			{					
				if (comboBoxItem.getValue().equals(selectedCode))
				{
					comboBoxItem.setSelected(true);
					isSelected = true;	
				}
			}
			
			if (isSelected) return true;	
		}
		else
		{
			// The position in getValues() is used as the index for setSelectedIndex. The null-code
			// check skips entries such as the empty item.
			List<Code> codes = getValues();
			int index = 0;
			
			if (codes != null)
			{
				for (Code code : codes)
				{
					if (code != null && code.getCode() != null && code.getCode().equals(selectedCode))
					{
						setSelectedIndex(index);
						previouslySelectedValidCode = code;
						return true;
					}
					index++;
				}
			}
		}
		
		// In tags mode an unknown code is still shown. The last valid code is re-added if it
		// matches; otherwise wrapTag builds a code for the text. Both paths return false.
		if (this.isTags())
		{
			if (previouslySelectedValidCode != null && selectedCode.equals(previouslySelectedValidCode.getCode()))
			{
				addItem(previouslySelectedValidCode.getDisplay(), previouslySelectedValidCode);
				setSingleValue(previouslySelectedValidCode);
			}
			else
			{
				Code dummyCode = wrapTag(selectedCode);
				addItem(dummyCode.getDisplay(), dummyCode);
				setSingleValue(dummyCode, true);
			}
		}
	
		return false;
	}	
	
	public void setSelectedCodes(List<String> selectedCodes)
	{
		if (selectedCodes == null || selectedCodes.size() == 0)
		{
			return;
		}
		
		for (String selectedCode : selectedCodes)
		{
			setSelectedCode(selectedCode);
		}		
	}
	
	public boolean setSelectedDisplay(String selectedDisplay)
	{
		// Mirrors setSelectedCode but matches display text and never queues, so before loading it
		// finds nothing and returns false.
		if (selectedDisplay == null || selectedDisplay.length() == 0)
		{
			if (getValues().size() > 0)
			{
				this.setSelectedIndex(0);
			}
			return false;
		}
		
		List<Code> codes = getValues();
		int index = 0;
		
		if (codes != null)
		{
			for (Code code : codes)
			{
				if (code != null && code.getDisplay() != null && code.getDisplay().equals(selectedDisplay))
				{
					setSelectedIndex(index);
					previouslySelectedValidCode = code;
					return true;
				}
				index++;
			}
		}
		
		return false;
	}
	
	public CodeSystem getCodeSystem()
	{
		return this.codeSystem;
	}
	
	public String getCodeSystemCode()
	{
		if (getCodeSystem() != null)
		{
			return getCodeSystem().code();
		}
		return null;
	}
	
	/**
	 * Replaces German umlauts with their base vowels.
	 * 
	 * @param string
	 * @return the replaced string, or null if the input is null or empty
	 */
	protected String replaceUmlaute(String string)
	{
		String stringReplaced = null;
		
		// Only the six German umlaut letters are mapped. For example, "Äpfel" becomes "Apfel".
		if (string != null && !string.isEmpty())
		{
			stringReplaced = string;
			
			if (stringReplaced.contains("Ä"))
			{
				stringReplaced = stringReplaced.replace("Ä", "A");
			}
			if (stringReplaced.contains("Ö"))
			{
				stringReplaced = stringReplaced.replace("Ö", "O");
			}
			if (stringReplaced.contains("Ü"))
			{
				stringReplaced = stringReplaced.replace("Ü", "U");
			}
			if (stringReplaced.contains("ä"))
			{
				stringReplaced = stringReplaced.replace("ä", "a");
			}
			if (stringReplaced.contains("ö"))
			{
				stringReplaced = stringReplaced.replace("ö", "o");
			}
			if (stringReplaced.contains("ü"))
			{
				stringReplaced = stringReplaced.replace("ü", "u");
			}
		}
		
		return stringReplaced;
	}	
	
	public Collection<Code> initComboBox(Collection<Code> codes, boolean doSorting)
	{
		// Clearing here also drops the empty item's option that onSuccess added just before, so
		// comboBoxItems holds only value-set options.
		comboBoxItems.clear();
		if (codes != null)
		{
			if (doSorting)
			{
				// The sort key is display followed by code. For example, "Blue" with code "2"
				// gives "Blue2", and the TreeMap orders keys as plain strings. Two codes with
				// identical keys collapse into one.
				HashMap<String, Code> sortMap = new HashMap<>();
				for (Code code : codes)
				{
					sortMap.put(code.getDisplay() + code.getCode(), code);
				}
							
				TreeMap<String, Code> sortedMap = new TreeMap<String, Code>(sortMap);
				codes = sortedMap.values();				
			}
			
			for (Code code : codes)
			{
				Option option = null;				
				// Label priority: the code's own "alternativeDisplay" attribute, then the
				// configured alternativeDisplayAttribute, then getDisplay(). Empty values fall
				// through to the next choice.
				String alternativeDisplay = code.getAttrVal("alternativeDisplay");
				if (alternativeDisplay != null && !alternativeDisplay.isEmpty())
				{
					// super.addItem bypasses the duplicate check of the override below, so the
					// sorted codes are added as they are.
					option = super.addItem(alternativeDisplay, code);
				}
				else if (alternativeDisplayAttribute != null)
				{
					alternativeDisplay = code.getAttrVal(alternativeDisplayAttribute);
					if (alternativeDisplay != null && !alternativeDisplay.isEmpty())
					{
						option = super.addItem(alternativeDisplay, code);
					}
					else
					{
						option = super.addItem(code.getDisplay(), code);
					}
				}
				else
				{
					option = super.addItem(code.getDisplay(), code);
				}
				
				comboBoxItems.add(option);
			}
		}
		
		return codes;
	}
	
	/**
	 * only adds a new item, if it does not already exist!
	 * 
	 * @param text
	 * @param newCode
	 * @return
	 */
	@Override
	public Option addItem(String text, Code newCode)
	{
		// Compares by code only. Adding a code whose code equals an existing one returns null and
		// leaves the box unchanged.
		List<Code> codes = getValues();
		if (codes != null)
		{
			for (Code code : codes)
			{
				if (code != null && code.getCode() != null && code.getCode().equals(newCode.getCode()))
				{
					return null;
				}
			}
			
			Option option = super.addItem(text, newCode);
			comboBoxItems.add(option);
			return option;
		}
		
		return null;
	}

	public void displayAllItems()
	{
		// Does nothing unless displayOnlyItems has taken a snapshot since the last load. Items
		// restored here are not added to comboBoxItems.
		if (tmpCodes != null)
		{
			clear();
			for (Code tmpCode : tmpCodes)
			{
				super.addItem(tmpCode.getDisplay(), tmpCode);
			}
		}
	}
	
	/**
	 * Full item list captured by the first displayOnlyItems call after a load; null means no
	 * filter is active.
	 */
	private List<Code> tmpCodes = null;
	
	public void displayOnlyItems(List<Code> codes, String attribute)
	{
		// The full item list is snapshotted only on the first filter call after a load, so later
		// filters and displayAllItems work from that snapshot.
		if (tmpCodes == null)
		{
			tmpCodes = new ArrayList<Code>(getValues());
		}
		
		clear();
		if (codes != null && !codes.isEmpty())
		{
			TreeMap<String, Code> sortedMap = new TreeMap<String, Code>();
			for (Code code : codes)
			{
				// The attribute value of each given code is matched against the codes in the
				// snapshot. For example, a code whose attribute holds "A1" shows the snapshot
				// entry with code "A1".
				String value = code.getAttrVal(attribute);
				for (Code tmpCode : tmpCodes)
				{
					if (tmpCode != null && tmpCode.getCode() != null && tmpCode.getCode().equals(value))
					{
						// Keyed by display text, so the result is sorted by display, and snapshot
						// entries with the same display keep only the last one matched.
						sortedMap.put(tmpCode.getDisplay(), tmpCode);
					}
				}
			}
							
			// The filtered view always starts with an empty item, whatever addEmptyItem is set to.
			super.addItem("", new CodeImpl()
			{
				@Override
				public String toString()
				{
					return "";
				}
			});	
			
			Collection<Code> sortedItems = sortedMap.values();
			for (Code code : sortedItems)
			{
				super.addItem(code.getDisplay(), code);
			}
		}
		else
		{
			// A null or empty filter list shows the whole snapshot again.
			displayAllItems();
		}
	}
	
	public boolean isValueSetLoaded()
	{
		return this.valueSetLoaded;
	}
}

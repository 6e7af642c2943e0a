/*
 * Shows the codes of one scheme set, fetched from the server in the current language, as a
 * Material list box whose options each carry a classification object. A language event calls
 * changeLanguage, which sends the code system, the scheme set definition or key, and the filter to
 * the value set service. ValueSetLoader then clears the box, builds items from the returned codes,
 * optionally adds an empty first item and sorts them, and reapplies the remembered selection. The
 * remembered values and the value-to-item map are shared state: clear empties the map, and
 * setSelectedValues replaces the remembered list. A listener, if set, is told when each load
 * finishes.
 */
package com.lanbelor.gwt.valueset.client.material;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.i18n.client.HasDirection;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.ehr.base.plugin.codes.data.SchemeSetRq;
import com.lanbelor.ehr.base.plugin.codes.data.SchemeSetRsp;
import com.lanbelor.ehr.base.plugin.codes.gwt.remoting.client.EhrRS_ValueSet;
import com.lanbelor.gwt.gui.client.widget.listbox.SpiritListBoxItem;
import com.lanbelor.gwt.language.client.dataobject.LanguageProperties;
import com.lanbelor.gwt.rpc.client.LoggingCallback;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.CodeSystem;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;
import com.melvitro.cldtoehr.xds.IHEClassificationClientDto;

import gwt.material.design.client.ui.MaterialListBox;
import gwt.material.design.jquery.client.api.JQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SpiritValueSetMaterialListBox extends MaterialListBox {

  private CSDefinition		          codeSystemDefinition = null;
  private SchemeSetDefinition		  schemeSetDefinition = null;
  private String					          schemeSetKey		= null;
  /**
   * Set from the last successful server response; stays null until then.
   */
  private CodeSystem 					    codeSystem			= null;
  private Map<String, String>       filter				= null;
  private boolean					          addEmptyItem		= true;
  private boolean					          doSorting			= true;
  /**
   * Values to select. They are kept across loads and reapplied by ValueSetLoader after each
   * successful load, so a selection made before the codes arrive still takes effect.
   */
  private List<String>		          selectedValues		= new ArrayList<>();
  /**
   * Maps an item's value, or its label when the value is null, to the item, so selected options
   * can be turned back into their objects; items without an object are not stored.
   */
  private HashMap<String,SpiritListBoxItem>   internalObjectList = new HashMap<>();
  private SpiritValueSetListener 	  listener			= null;

  public SpiritValueSetMaterialListBox() {
  	super();
    // nothing to do here
  }

  public SpiritValueSetMaterialListBox(CSDefinition codeSystem, SchemeSetDefinition schemeSet) {
  	this(codeSystem, schemeSet, null, null);
  }
  
  public SpiritValueSetMaterialListBox(CSDefinition codeSystem, String schemeSetKey) {
  	this(codeSystem, null, schemeSetKey, null);
  }

  public SpiritValueSetMaterialListBox(CSDefinition codeSystem, SchemeSetDefinition schemeSet, String schemeSetKey,
          String selectedValue) {
    this(codeSystem, schemeSet, schemeSetKey, selectedValue, false);
  }

  public SpiritValueSetMaterialListBox(CSDefinition codeSystem, SchemeSetDefinition schemeSet, String schemeSetKey,
          String selectedValue, boolean isMultipleSelect) {
    // Defaults are single select, with an empty first item and sorting by label.
    this(codeSystem, schemeSet, schemeSetKey, selectedValue, isMultipleSelect, true, true);
  }

  public SpiritValueSetMaterialListBox(CSDefinition codeSystem, SchemeSetDefinition schemeSetDefinition, String schemeSetKey,
          String selectedValue, boolean isMultipleSelect, boolean addEmptyItem, boolean doSorting) {
    this.setMultipleSelect(isMultipleSelect);
    this.codeSystemDefinition = codeSystem;
    this.schemeSetDefinition = schemeSetDefinition;
    this.schemeSetKey = schemeSetKey;
    // A null value is not stored, so nothing is preselected.
    if ( selectedValue != null )
      this.selectedValues.add(selectedValue);
    this.addEmptyItem = addEmptyItem;
    this.doSorting = doSorting;
  }
  
  public void setFilter(Map<String, String> filter) {
  	this.filter = filter;
  }
  
  public void setSpiritValueSetListBoxListener(SpiritValueSetListener listener) {
  	this.listener = listener;
  }
  
  public void setSchemSet(String schemeSetKey) {
  	this.schemeSetKey = schemeSetKey;
  }
  
  /**
   * The direction and language properties are not used; both language events only reload the codes
   * in the new language.
   */
  public void onLanguageChange(String selectedLanguageCode, HasDirection.Direction direction, LanguageProperties languageProperties) {
    changeLanguage(selectedLanguageCode);
  }

  public void onLanguageInitialRecieve(String selectedLanguageCode, HasDirection.Direction direction, LanguageProperties languageProperties) {
    changeLanguage(selectedLanguageCode);
  }
  
  public void changeLanguage(String selectedLanguageCode) {
    if (schemeSetDefinition == null && schemeSetKey == null) {// No valueset available for plugin, so nothing to do for changeLanguage()
      return;
    }
    
    // The definition, the key, or both are sent; a missing one, or an empty key, is passed as a
    // null array.
    SchemeSetDefinition[] schemeSetDefinitionArray = null;
    String[] schemeSetKeys = null;
    
    if (schemeSetDefinition != null) {
    	schemeSetDefinitionArray = new SchemeSetDefinition[] {schemeSetDefinition};
    }
   	if ((schemeSetKey != null) && (schemeSetKey.isEmpty() == false)) {
    	schemeSetKeys = new String[] {schemeSetKey};
  	}
    
    // The call is asynchronous, so the box keeps its current items until ValueSetLoader.onSuccess
    // or onFailure runs.
    EhrRS_ValueSet.Util.getInstance().getSchemeSet(new SchemeSetRq(codeSystemDefinition, schemeSetDefinitionArray, schemeSetKeys, filter, selectedLanguageCode), new LoggingCallback<SchemeSetRsp>(new ValueSetLoader(this)));
    
  }
  
  /**
   * Handles the server answer for this box; as an inner class it also writes codeSystem and reads
   * listener and selectedValues of the enclosing box.
   */
  public class ValueSetLoader implements AsyncCallback<SchemeSetRsp> {
    
    private SpiritValueSetMaterialListBox listBox = null;
    
    public ValueSetLoader(SpiritValueSetMaterialListBox listBox) {
      this.listBox = listBox;
    }
    
    public SpiritValueSetMaterialListBox getListBox() {
      return this.listBox;
    }
    
    @Override
    public void onSuccess(SchemeSetRsp result) {
      listBox.clear();
      
      codeSystem = result.getCodeSystem();

      List<SchemeSet> sets = result.getSchemeSet();
      
      // Codes are shown only when exactly one scheme set comes back; with none or several the box
      // stays empty and the listener, if any, gets null.
      if (sets != null && sets.size() == 1) {
	
	      List<Code> codes = new IteratorCOBImpl(sets.get(0).getChilds()).getList();	        
	      
      	initListBox(codes);
      	// Reapplies the remembered values now that matching items exist.
      	setSelectedValues(selectedValues);
      	
      	
      } else if (listener != null) {
      	listener.onInitializationFinished(null);
      }

    }

    @Override
    public void onFailure(Throwable caught) {
      GWT.log("ValueSetLoader onFailure", caught);
      // Clearing leaves an empty box, and the listener still hears that loading finished, with
      // null instead of codes.
      listBox.clear();
      
      if (listener != null) {
         listener.onInitializationFinished(null);
      }
    }

  }
  
  public void initListBox(List<Code> codes) {  	
  	List<SpiritListBoxItem> items = new ArrayList<>();
  	
    for (Code code : codes) {
  		// Each item carries a classification object with the code as node representation, the
  		// display text as value and, when present, the coding scheme.
  		IHEClassificationClientDto iheClassification = new IHEClassificationClientDto();
 			iheClassification.setNodeRepresentation(code.getCode());
 			iheClassification.setValue(code.getDisplay());
  		String codingScheme = code.getCodingScheme();
  		if ((codingScheme != null) && (codingScheme.length() != 0))
  			iheClassification.setSchema(new String[]{codingScheme});
   		items.add(new SpiritListBoxItem(code.getDisplay(), code.getCode(), iheClassification));
    }

    // No empty item is added to an empty code list, so an empty load leaves no options at all.
    if ((addEmptyItem == true) && (codes.size() != 0))	{
    	items.add(0, new SpiritListBoxItem("", "", null));
    }
    
    // Sorting, if on, happens after the empty item is added; its empty label sorts first anyway.
    initListBox(items, doSorting);
    
    if (listener != null) {
    	// Called with the codes as received, not with the sorted items.
    	listener.onInitializationFinished(codes);
    }
    
  }
  
  
	/**
	 * Gets the value of the currently-selected item.
	 * 
	 * @return the selected item's value
	 */
	@Override
	public String getSelectedValue() {
		if (getSelectedIndex() == -1) {
			return null;
		}
		String selectedValue = (String) getValue(getSelectedIndex());	
		// The empty item's blank value counts as no selection.
		if (selectedValue == null || selectedValue.trim().length() == 0) {
			return null;
		}
		return selectedValue;
	}

	public List<String> getSelectedValues() {		
		List<String> selectedValues = new ArrayList<>();
		int items = getItemCount();
		for (int i = 0; i < items; i++) {
			if (isItemSelected(i)) {
				String value = (String) getValue(i);
				// Empty values, such as the empty item's, are skipped.
				if ((value != null) && (value.length() != 0)) {				 
					selectedValues.add(value);
				}
			}
		}
		return selectedValues;
	}

	/**
	 * Sets the {@link #getSelectedValue()} property.
	 * 
	 * @param selectedValue the property's new value
	 */
	@Override
	public void setSelectedValue(String selectedValue) {
		if (selectedValue == null) {
		  return;
		}
		// setSelectedValues keeps a copy, so clearing it here leaves the caller's list alone.
		selectedValues.clear();
		selectedValues.add(selectedValue);
		setSelectedValues(selectedValues);
	}
	
	public void setSelectedValues(List<String> selectedValues) {
		if ((selectedValues == null) || (selectedValues.size() == 0)) {
			return;
		}
		// A copy of the list is kept and reapplied after the next load. Values with no matching
		// item are kept but select nothing.
		this.selectedValues = new ArrayList<>(selectedValues);
  	// so all items in a multiselect will be marked
		for (String selectedValue : selectedValues) {
			int items = getItemCount();
			for (int i = 0; i < items; i++) {
				// Only marks matching items as selected; items selected earlier are not deselected
				// here.
				if (selectedValue.equals(getValue(i))) {
					setItemSelected(i, true);
			  }
		  }
		}
	}
	
  public Collection<SpiritListBoxItem> initListBox(List<SpiritListBoxItem> items, boolean isSorting) {
  	if (isSorting) {
			// Items are keyed by label, so when two items share a label only the last one is kept;
			// the TreeMap then orders the rest by plain String order, for example "" before
			// "Apple" before "apple".
			HashMap<String, SpiritListBoxItem> sortMap = new HashMap<>();
  		for (SpiritListBoxItem item : items) {  			
  			sortMap.put(item.getLabel(), item);
  		}
			TreeMap<String, SpiritListBoxItem> sortedMap = new TreeMap<>(sortMap);
			Collection<SpiritListBoxItem> sortedItems = sortedMap.values(); 
			initListBox(sortedItems);
			return sortedItems;
  	} else {
  		initListBox((Collection<SpiritListBoxItem>) items);
  		return items;
  	}

  }

  public void initListBox(Collection<SpiritListBoxItem> items) {
    this.clear();
    // The object map is filled before the options are added; the clear above has emptied it first.
    createObjectList(items);
    for (SpiritListBoxItem item : items) {
    	// The item's value becomes the option value and its label the shown text, which is why
    	// getValue returns codes.
    	this.addItem(item.getValue(), item.getLabel());
    }
    if (isMultipleSelect()) {
			// In multi-select mode, the value attribute of the dropdown element under the box's
			// child divs is reset through JQuery, and only if that element is found.
			Element element = JQuery.$(this.getElement()).children("div").children(".select-dropdown").asElement();
			if(element != null){
			  element.setAttribute("value", "");
			}
    }
  }
  
  private void createObjectList(Collection<SpiritListBoxItem> items) {
  	if (items == null) {
  		return;
  	}
  	for (SpiritListBoxItem item : items) {
  		addObject(item);
  	}
  }
  
  private void addObject(SpiritListBoxItem item) {
  	// The empty item has no object and is never stored, so getSelectedObject returns null for it.
  	if (item.getObject() == null) {
  		return;
  	}
  	if (item.getValue() == null) {  		
    	internalObjectList.put(item.getLabel(), item);
  	} else {  		
    	internalObjectList.put(item.getValue(), item);
  	}
  }
  
	/**
	 * Gets the object of the currently-selected item.
	 * 
	 * @return the selected item's object
	 */
	public Object getSelectedObject() {
		if (getSelectedIndex() == -1) {
			return null;
		}
		String value = (String) getValue(getSelectedIndex());	
		// A value with no stored item, such as the empty item's, gives null.
		if (internalObjectList.get(value) == null) {
			return null;
		}
		return internalObjectList.get(value).getObject();
	}

	public List<Object> getSelectedObjects() {
		List<String> values = getSelectedValues();
		List<Object> objects = new ArrayList<>();
    for (String value : values) {
    	SpiritListBoxItem item = internalObjectList.get(value);
    	if (item != null) {
    		objects.add(item.getObject());
    	}
    }
		return objects;
	}	
  
  @Override
  public void clear() {
  	super.clear();
    // Emptying the map along with the options keeps lookups from returning objects of an earlier
    // load.
    internalObjectList.clear();
  }
  
  public CodeSystem getCodeSystem() {
    return this.codeSystem;
  }
  
  /**
   * @return the code of the loaded code system, or null if none is loaded
   */
  public String getCodeSystemCode()
  {
  	if (getCodeSystem() != null)
  		return getCodeSystem().code();
  	else
      return null;
  }
}

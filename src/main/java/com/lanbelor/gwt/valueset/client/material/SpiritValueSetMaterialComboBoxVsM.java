package com.lanbelor.gwt.valueset.client.material;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.gwt.application.SpiritGwtApplicationAccess;
import com.lanbelor.gwt.valueset.client.access.VSAccessAsynch;
import com.lanbelor.gwt.valueset.client.access.VSAccessManager;
import com.lanbelor.valueset.model.impl.CodeImpl;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Combobox that loads its scheme set asynchronously through VSAccessManager and fills its items
 * only when the load callback reports success.
 */
public class SpiritValueSetMaterialComboBoxVsM extends SpiritValueSetMaterialComboBox {
	
	public SpiritValueSetMaterialComboBoxVsM() {
		super();
	}
	
	public SpiritValueSetMaterialComboBoxVsM(CSDefinition codeSystem, SchemeSetDefinition schemeSet) {
		super(codeSystem, schemeSet);
	}
	
	public SpiritValueSetMaterialComboBoxVsM(CSDefinition codeSystem, String schemeSetKey) {
		super(codeSystem, schemeSetKey);
	}
	
	public SpiritValueSetMaterialComboBoxVsM(CSDefinition codeSystem, SchemeSetDefinition schemeSet, String schemeSetKey, String selectedValue) {
		super(codeSystem, schemeSet, schemeSetKey, selectedValue);
	}
	
	public SpiritValueSetMaterialComboBoxVsM(CSDefinition codeSystem, SchemeSetDefinition schemeSet, String schemeSetKey, String selectedValue, boolean isMultipleSelect) {
		super(codeSystem, schemeSet, schemeSetKey, selectedValue, isMultipleSelect);
	}
	
	public SpiritValueSetMaterialComboBoxVsM(CSDefinition codeSystem, SchemeSetDefinition schemeSetDefinition, String schemeSetKey, String selectedValue, boolean isMultipleSelect, boolean addEmptyItem, boolean doSorting) {
		super(codeSystem, schemeSetDefinition, schemeSetKey, selectedValue, isMultipleSelect, addEmptyItem, doSorting);
	}
	
	@Override
	public void loadSchemSet(String schemeSetKey) {
		// The start time; the callback subtracts it from the current time to log the load duration
		// in ms.
		long start = System.currentTimeMillis();
		SpiritGwtApplicationAccess.get().log().debug("SpiritValueSetMaterialComboBoxVsM-changeLanguage: ... start loading SchemeSet (" + createInfoString(selectedLanguageCode) + ") at: " + getCurrentDateTime());
		VSAccessManager vsManager = VSAccessManager.instance();
		// The call returns before the data arrives. The items change only in loaded(); a failure
		// is only logged, so the previous items and valueSetLoaded stay as they were.
		vsManager.accessSchemeSet(codeSystemDefinition, schemeSetDefinition, filter, selectedLanguageCode, new VSAccessAsynch<SchemeSet>() {
			
			@Override
			public void loaded(SchemeSet obj) {
				
				SpiritGwtApplicationAccess.get().log().debug("SpiritValueSetMaterialComboBoxVsM: SchemeSet (" + 
						createInfoString(selectedLanguageCode) + ") loaded after " + (System.currentTimeMillis() - start) + " ms (" + getCurrentDateTime() + ")");
				setValueSet(obj);				
			}
			
			@Override
			public void failed(Throwable loadingError) {
								SpiritGwtApplicationAccess.get().log().debug("SpiritValueSetMaterialComboBoxVsM: failed to load SchemeSet (" + 
										createInfoString(selectedLanguageCode) + ") with Error: " + loadingError.getMessage());
							}
		});
	}
	
	protected void setValueSet(SchemeSet schemeSet) 
	{
	  // are there selected values
    // Read the selection before clear(), because clearing drops both the items and the selection.
    Code selectedCode = getSingleValue();
    // init the combobox
    clear();
    // Stays false when schemeSet is null, so callers can tell an empty box from a loaded one.
    valueSetLoaded = false;
    // nothing to do
    if (schemeSet == null) {
    	// nothing to do
    } else {    

      // to ensure to init the list
      // The sort below reorders this list in place, so the returned list must be modifiable.
      List<Code> codes = new IteratorCOBImpl(schemeSet.getChilds()).getList();	        
    
      // add an empty entry, if configured
      if (addEmptyItem) {
        addItem("", new CodeImpl() { @Override public String toString() { return "";}});
      }

      // An empty entry is added before the codes, so it stays first whether or not sorting is
      // on.
      if (doSorting == true) {
  			Collections.sort(codes, new Comparator<Code>() {
  				@Override
  				public int compare(Code o1, Code o2) {
  					// Manually replace all Umlaute
  					String value1 = replaceUmlaute(o1.getDisplay());
  					String value2 = replaceUmlaute(o2.getDisplay());
  					// String.compareTo compares char values and is case-sensitive, so "Zahn" sorts
  					// before "arm".
  					return value1.compareTo(value2);
  				}
  			});
  		}
  		
      // Each item is labelled with the display text and carries the Code object itself as its
      // value.
      for (Code code : codes) {
        addItem(code.getDisplay(), code);
      }
      valueSetLoaded = true;

	  }
	  
	 	// Werte die vor dem Laden des Codesystems gesetzt wurden, werden noch gesetzt
  	// dieser Teil muss nach dem laden der Liste erfolgen, sonst wuerden beim initial laden
	 	// die Werte aus dem querry nicht gesetzt werden
  	if ((selectedCodesAfterLoading != null) && (selectedCodesAfterLoading.size() != 0)) {
  		// Codes requested before the load take priority. The previous selection is restored only
  		// when none are pending.
  		for (String selectedCodeAfterLoading : new ArrayList<>(selectedCodesAfterLoading)) {
  			setSelectedCode(selectedCodeAfterLoading);
  		}
  	} else {
      // set the selected value again
  		if (selectedCode != null) {
      	// Restored by code string, because the old Code object belongs to the list that was just
      	// cleared.
      	setSelectedCode(selectedCode.getCode());
      }
  	}
  	// alle werden entfernt
  	selectedCodesAfterLoading = new ArrayList<>();
    
	}
	

	protected String createInfoString() {
		return createInfoString(codeSystemDefinition, schemeSetDefinition, filter, null);
	}

	protected String createInfoString(String languageCode) {
		return createInfoString(codeSystemDefinition, schemeSetDefinition, filter, languageCode);
	}

	/**
	 * To have more infos in the log stmts
	 */
	protected String createInfoString(CSDefinition csDef, SchemeSetDefinition schemeSetDef, Map<String, String> filter,
			String languageCode) {

		// With every part set this gives, for example, "CS: X ; SchemSetDef: Y ; LanguageCode: de
		// ; Filter: a: 1 / b: 2". A null csDef makes the result start with " ; ", and an empty
		// filter leaves "Filter: " with nothing after it.
		StringBuilder stringBuilder = new StringBuilder();
		String delimiter = " ; ";
		if (csDef != null) {
			stringBuilder.append("CS: ");
			stringBuilder.append(csDef.name());
		}
		if (schemeSetDef != null) {
			stringBuilder.append(delimiter);
			stringBuilder.append("SchemSetDef: ");
			stringBuilder.append(schemeSetDef.name());
		}

		if ((languageCode != null) && (languageCode.isEmpty() == false)) {
			stringBuilder.append(delimiter);
			stringBuilder.append("LanguageCode: ");
			stringBuilder.append(languageCode);
		}
		if (filter != null) {
			stringBuilder.append(delimiter);
			stringBuilder.append("Filter: ");
			Iterator<Map.Entry<String, String>> entries = filter.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> entry = entries.next();
				stringBuilder.append(entry.getKey());
				stringBuilder.append(": ");
				stringBuilder.append(entry.getValue());
				if (entries.hasNext()) {
					stringBuilder.append(" / ");
				}
			}
		}

		return stringBuilder.toString();
	}	

	private String getCurrentDateTime() {
		// Millisecond precision lets the start and end log lines of one load be matched up.
		DateTimeFormat dateTimeFormat = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return dateTimeFormat.format(new Date(System.currentTimeMillis()));
	}
	
}

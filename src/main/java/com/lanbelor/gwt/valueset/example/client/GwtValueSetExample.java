/*
 * Builds a demo page at module load. It preloads scheme sets, runs the user selection sample, and
 * adds a category and organization combo pair, a combo with the native list, and a remote combo
 * limited to three fetched codes that has a custom selection converter. A button switches all four
 * combos to German texts, and another reads the class codes through the access manager and shows
 * their count and first display. The converter and the listener close over the final
 * truncatedCombo, and the buttons close over the combos and labels created before them.
 */
package com.lanbelor.gwt.valueset.example.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.gwt.valueset.client.SComboCfg;
import com.lanbelor.gwt.valueset.client.SComboOrgSelection;
import com.lanbelor.gwt.valueset.client.SComboUserSelection;
import com.lanbelor.gwt.valueset.client.SValueSetCombo;
import com.lanbelor.gwt.valueset.client.access.VSAccessAsynch;
import com.lanbelor.gwt.valueset.client.access.VSAccessClient;
import com.lanbelor.gwt.valueset.client.access.VSAccessManager;
import com.lanbelor.gwt.valueset.client.dataprov.ClientValueSetDataProvider;
import com.lanbelor.gwt.valueset.client.dataprov.DataProviderCustomSelectionConverter;
import com.lanbelor.gwt.valueset.client.dataprov.DataProviderSelectionListenerValueSet;
import com.lanbelor.gwt.valueset.client.dataprov.RemoteValueSetDataProvider;
import com.lanbelor.gwt.valueset.client.dataprov.ValueSetDataProvider;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * Example of the library calls that the test page does not make: the user and organization
 * selections, the native list, a truncated remote search, custom selection values, the language
 * change and the value set access classes.
 */
public class GwtValueSetExample implements EntryPoint {

	@Override
	public void onModuleLoad() {
		// Preloads with the same code system, set, language "de" and null filter that the "class
		// codes (de)" button asks for below.
		VSAccessManager.instance().preLoadSchemeSets(CSDefinition.XdsCodes, "de", null, SchemeSetDefinition.ClassCodes);

		// Runs the user selection sample; its combos come before the ones below on the page, so
		// the browser tests reach them with index 0.
		SComboUserSelection.main(null);

		// Client-side preload of the categories shown by the client provider on the next line;
		// note the accessor is spelled intance.
		VSAccessClient.intance().preLoadSchemeSets(CSDefinition.UserOrgs, SchemeSetDefinition.BusinessCategory);
		// Categories come from a client provider and organizations from a remote one; the browser
		// test shows that picking the category "Practice" leaves only ORG-D in the organization
		// list.
		final SComboOrgSelection orgSelection = new SComboOrgSelection(
				new SValueSetCombo(new ClientValueSetDataProvider(CSDefinition.UserOrgs, SchemeSetDefinition.BusinessCategory)),
				null, new SValueSetCombo(new RemoteValueSetDataProvider(CSDefinition.UserOrgs, SchemeSetDefinition.Organizations)));

		// setUseNativeComboImpl(true) makes this combo use SValueSetListBox instead of the table
		// list.
		SComboCfg nativeCfg = new SComboCfg(true, true);
		nativeCfg.setUseNativeComboImpl(true);
		final SValueSetCombo nativeCombo = new SValueSetCombo(nativeCfg,
				new ClientValueSetDataProvider(CSDefinition.XdsCodes, SchemeSetDefinition.ClassCodes));
		RemoteValueSetDataProvider fewCodes = new RemoteValueSetDataProvider(CSDefinition.XdsCodes, SchemeSetDefinition.ClassCodes);
		// With a maximum of three, typing "e" yields three codes plus the entry line (four rows)
		// and shows the alert image, while "letter" yields one code and no alert.
		fewCodes.setMaxFetchSize(3);
		final SValueSetCombo truncatedCombo = new SValueSetCombo(fewCodes);
		final Label customLabel = new Label();
		truncatedCombo.getDataProvider().setSelectionConverter(new DataProviderCustomSelectionConverter<Code, Object>() {
			// Maps a code to a custom string; for code REP this gives "class code REP".
			public Object toCustom(Code selection) {
				return "class code " + selection.getCode();
			}

			public Code fromCustom(Object customValue) {
				// Strips the 11-character prefix and looks up the rest as a key, so "class code
				// REP" yields the code REP; the custom value must be a String that starts with the
				// prefix.
				return truncatedCombo.getDataProvider().objForKey(((String) customValue).substring("class code ".length()));
			}
		});
		truncatedCombo.getDataProvider().addSelectionListener(new DataProviderSelectionListenerValueSet() {
			public void selectionChanged(ValueSetDataProvider<Object> dp, Code newSelected, Code oldSelected,
					String newDisplay, boolean changedExternal) {
				try {
					// selectedCustom is declared to throw, so a failure shows its message in the
					// label instead.
					customLabel.setText("custom selection: " + truncatedCombo.selectedCustom());
				} catch (Exception e) {
					customLabel.setText(e.getMessage());
				}
			}
		});

		HorizontalPanel hp = new HorizontalPanel();
		hp.add(orgSelection.getCategoriesCombo());
		hp.add(orgSelection.getOrgsCombo());
		hp.add(nativeCombo);
		hp.add(truncatedCombo);
		RootPanel.get().add(hp);
		RootPanel.get().add(customLabel);

		// Text keys for the combos; "${0}" is filled in by the combo, and the browser test reads
		// "Dokumentklasse wählen:" for the class code set.
		final Map<String, String> german = new HashMap<String, String>();
		german.put("VSCombo_ClearValue", "Wert löschen... ");
		german.put("VSCombo_TypeToInitalize", "tippen zum Laden... ");
		german.put("VSCombo_ClickOrTypeToSelect", "${0} wählen:");
		german.put("VSCombo_NoEntriesFound", "keine Einträge gefunden");
		german.put("VS_ClassCodes", "Dokumentklasse");
		RootPanel.get().add(new Button("Deutsch", new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Each combo keeps its own texts, so every combo is switched separately.
				orgSelection.getCategoriesCombo().changeLanguage("de", german, null);
				orgSelection.getOrgsCombo().changeLanguage("de", german, null);
				nativeCombo.changeLanguage("de", german, null);
				truncatedCombo.changeLanguage("de", german, null);
			}
		}));

		final Label accessLabel = new Label();
		RootPanel.get().add(new Button("class codes (de)", new ClickHandler() {
			public void onClick(ClickEvent event) {
				VSAccessManager.instance().accessSchemeSet(CSDefinition.XdsCodes, SchemeSetDefinition.ClassCodes, null, "de",
						new VSAccessAsynch<SchemeSet>() {
							public void loaded(SchemeSet set) {
								int count = 0;
								// iteratorCodes is iterated once to count the codes and again to
								// read the first display.
								for (Code c : set.iteratorCodes()) {
									count++;
								}
								accessLabel.setText(count + " codes, first: " + set.iteratorCodes().iterator().next().getDisplay());
							}

							public void failed(Throwable caught) {
								accessLabel.setText("failed: " + caught);
							}
						});
			}
		}));
		RootPanel.get().add(accessLabel);
	}
}

/*
 * Wires category, unit, organization and user value-set combos into one multi-selector, so that
 * each higher level lists the lower ones as children and acts as their filter. The constructor
 * stores the combos and rejects a missing organization or user combo. It then registers one
 * selector item per present combo, top-down, and finally calls toggleState(null). Categories and
 * units are optional: a null one is left out of both the child lists and the filters. main builds
 * a demo page with categories, organizations and users and shows the selection state in labels.
 */
package com.lanbelor.gwt.valueset.client;

import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.gwt.valueset.client.dataprov.ClientValueSetDataProvider;
import com.lanbelor.gwt.valueset.client.dataprov.DataProviderSelectionListenerValueSet;
import com.lanbelor.gwt.valueset.client.dataprov.RemoteValueSetDataProvider;
import com.lanbelor.gwt.valueset.client.dataprov.ValueSetDataProvider;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

import java.util.ArrayList;

public class SComboUserSelection extends SComboMultiSelector {
    private final SValueSetCombo categoriesCombo;
    private final SValueSetCombo unitsCombo;
    private final SValueSetCombo orgsCombo;
    private final SValueSetCombo usersCombo;

    public SComboUserSelection(SValueSetCombo categoriesCombo, SValueSetCombo unitsCombo, SValueSetCombo orgsCombo,
            SValueSetCombo usersCombo) {
        super(true);
        this.categoriesCombo = categoriesCombo;
        this.unitsCombo = unitsCombo;
        this.orgsCombo = orgsCombo;
        this.usersCombo = usersCombo;

        // The check follows the assignments because super must come first. It has to run before
        // setupMultiSelector, which adds both combos unconditionally as items and as children.
        if( orgsCombo == null || usersCombo == null ) {
            throw new IllegalArgumentException("org and user combo cannot be null");
        }
        
        setupMultiSelector();
        // Called only after setupMultiSelector has registered every item.
        toggleState(null);
    }

    /**
     * Items are added top-down (categories, units, organizations, users), and absent optional
     * levels are skipped. With units null, as in main, three items remain: categories with
     * children orgs and users, orgs filtered by categories, and users filtered by and depending on
     * orgs.
     */
    private void setupMultiSelector() {
        if (categoriesCombo != null) {
            // Child lists start empty and mutable so the adds below work; top-level items pass
            // null for dependsOn.
            SComboSelectorItem categorySelector = new SComboSelectorItem(categoriesCombo, new ArrayList<SCombo<?, ?, ?>>(), null, false);
            if (unitsCombo != null) {
                categorySelector.childs().add(unitsCombo);
            }
            categorySelector.childs().add(orgsCombo);
            categorySelector.childs().add(usersCombo);
            add(categorySelector);
        }
        if (unitsCombo != null) {
            SComboSelectorItem unitSelector = new SComboSelectorItem(unitsCombo, new ArrayList<SCombo<?, ?, ?>>(), null, false);
            if (categoriesCombo != null) {
                // Following the filter constructor's argument order, "key" names the attribute in
                // the category combo's concept and "categories" the attribute in this combo's
                // concept.
                unitSelector.addFilter(categoriesCombo, "key", "categories");
            }
            unitSelector.childs().add(orgsCombo);
            unitSelector.childs().add(usersCombo);
            add(unitSelector);
        }

        SComboSelectorItem orgSelector = new SComboSelectorItem(orgsCombo, new ArrayList<SCombo<?, ?, ?>>(), null, false);
        if (categoriesCombo != null) {
            orgSelector.addFilter(categoriesCombo, "key", "categories");
        }
        if (unitsCombo != null) {
            // Each present higher level adds its own filter, so organizations can be filtered by
            // categories and units at the same time.
            orgSelector.addFilter(unitsCombo, "key", "unites");
        }
        orgSelector.childs().add(usersCombo);
        add(orgSelector);

        // Users are the last level and so get no child list. dependsOn must be a real list because
        // the next lines add to it.
        SComboSelectorItem userSelector = new SComboSelectorItem(usersCombo, null, new ArrayList<SCombo<?, ?, ?>>(), false);
        userSelector.addFilter(orgsCombo, "key", "organizations");
        userSelector.dependsOn().add(orgsCombo);
        add(userSelector);
    }

    public SValueSetCombo getCategoriesCombo() {
        return categoriesCombo;
    }

    public SValueSetCombo getUnitsCombo() {
        return unitsCombo;
    }

    public SValueSetCombo getOrgsCombo() {
        return orgsCombo;
    }

    public SValueSetCombo getUsersCombo() {
        return usersCombo;
    }

    /**
     * Demo without a units combo. The last constructor flag is true for orgs and users, marking
     * them mandatory, and false for categories.
     */
    public static void main(String args[]) {
        HorizontalPanel hp = new HorizontalPanel();
        SValueSetCombo categories = new SValueSetCombo(new ClientValueSetDataProvider(CSDefinition.UserOrgs, SchemeSetDefinition.BusinessCategory), false, true, true, true, false);
        SValueSetCombo orgs = new SValueSetCombo(new RemoteValueSetDataProvider(CSDefinition.UserOrgs, SchemeSetDefinition.Organizations), false, true, true, true, true);
        SValueSetCombo users = new SValueSetCombo(new RemoteValueSetDataProvider(CSDefinition.UserOrgs, SchemeSetDefinition.Users), false, true, true, true, true);

        final SComboUserSelection userSelector = new SComboUserSelection(categories, null, orgs, users);

        hp.add(categories);
        hp.add(orgs);
        hp.add(users);
        RootPanel.get().add(hp);

        final Label labCategory = new Label();
        final Label labUnit = new Label();
        final Label labOrg = new Label();
        final Label labUser = new Label();

        final Label labAllSelected = new Label();

        RootPanel.get().add(labCategory);
        RootPanel.get().add(labUnit);
        RootPanel.get().add(labOrg);
        RootPanel.get().add(labUser);

        RootPanel.get().add(labAllSelected);

        // One listener is shared by all three providers, so any change rewrites the mandatory
        // status and every selection label.
        DataProviderSelectionListenerValueSet listener = new DataProviderSelectionListenerValueSet() {

            @Override
            public void selectionChanged(ValueSetDataProvider<Object> dp, Code newSelected, Code oldSelected, String newDisplay, boolean changedExternal) {
                if (userSelector.allMandatorySelected()) {
                    labAllSelected.getElement().getStyle().setColor("green");
                    labAllSelected.setText("All mandatory values selected - " + dp.description() + " just changed");
                } else {
                    labAllSelected.getElement().getStyle().setColor("red");
                    labAllSelected.setText("NOT all mandatory values selected - " + dp.description() + " just changed");
                }

                labCategory.setText("selectedCategory :" + categories.selected() + "");
                labOrg.setText("selectedOrg :" + orgs.selected() + "");
                labUser.setText("selectedUser :" + users.selected() + "");
            }
        };

        // Listeners go on the data providers rather than on the combos.
        categories.getDataProvider().addSelectionListener(listener);
        orgs.getDataProvider().addSelectionListener(listener);
        users.getDataProvider().addSelectionListener(listener);

    }
}

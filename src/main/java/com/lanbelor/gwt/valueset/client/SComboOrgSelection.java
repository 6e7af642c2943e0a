/*
 * Builds a three-level category, unit and organisation chain on the multi selector, with auto
 * focus on. The category and unit combos are optional and the org combo is required. Each combo
 * present is added in that order, so a selection clears the combos after it, and the unit and org
 * combos draw filter attributes from the selected combos before them. toggleState(null) at the end
 * sets the initial enabled state without clearing anything.
 */
package com.lanbelor.gwt.valueset.client;

import java.util.ArrayList;

public class SComboOrgSelection extends SComboMultiSelector{

    private final SValueSetCombo categoriesCombo;
    private final SValueSetCombo unitsCombo;
    private final SValueSetCombo orgsCombo;

    public SComboOrgSelection(SValueSetCombo categoriesCombo, SValueSetCombo unitsCombo, SValueSetCombo orgsCombo) {
        super(true);
        this.categoriesCombo = categoriesCombo;
        this.unitsCombo      = unitsCombo;
        this.orgsCombo       = orgsCombo;
        // The fields are assigned first, but the exception comes before any listener is
        // registered.
        if ( orgsCombo == null ) {
            throw new IllegalArgumentException("org combo cannot be null");
        }
        // Listeners must be registered before toggleState runs, since toggleState only walks
        // combos already added.
        setupMultiSelector();
        toggleState(null);
    }


    private void setupMultiSelector() {
        if (categoriesCombo != null) {
            // An empty dependsOn list means checkEnabled never disables the category combo.
            SComboSelectorItem categorySelector = new SComboSelectorItem(categoriesCombo, new ArrayList<SCombo<?, ?, ?>>(), null, false);
            // allways enable
            if (unitsCombo != null) {
                categorySelector.childs().add(unitsCombo);
            }
            categorySelector.childs().add(orgsCombo);
            add(categorySelector);
        }

        if (unitsCombo != null) {
            SComboSelectorItem unitSelector = new SComboSelectorItem(unitsCombo, new ArrayList<SCombo<?, ?, ?>>(), null, false);
            if (categoriesCombo != null) {
                // When the unit provider filters or loads, handleFilterCallBack reads this
                // filter's attributes from the category combo's selection.
                unitSelector.addFilter(categoriesCombo, "key", "categories");
            }
            unitSelector.childs().add(orgsCombo);
            add(unitSelector);
        }

        SComboSelectorItem orgSelector = new SComboSelectorItem(orgsCombo, new ArrayList<SCombo<?, ?, ?>>(), null, false);
        if (categoriesCombo != null) {
            orgSelector.addFilter(categoriesCombo, "key", "categories");
        }
        if (unitsCombo != null) {
            // The attribute names are used exactly as written, so they must match what the
            // provider expects.
            orgSelector.addFilter(unitsCombo,      "key", "unites");
        }
        add(orgSelector);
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

}

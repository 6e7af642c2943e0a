package com.lanbelor.gwt.valueset.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Diese Klasse dient der Parametrisieren des {@link com.lanbelor.gwt.valueset.client.SComboMultiSelector}. Wie wirken
 * unterschiedliche {@link com.lanbelor.gwt.valueset.client.SCombo}s aufeinander
 */
public class SComboSelectorItem {
    private SCombo<?, ?, ?> combo;
    private List<SCombo<?, ?, ?>> childs; // filtered items - they have to be disabled and reset to null when ever
    // selected is set to null on this item
    private List<SCombo<?, ?, ?>> dependsOn; // items this items depends on

    /**
     * Filled only through addFilter and never null, unlike childs and dependsOn.
     */
    private List<SelctorItemFilterAttribute> filters = new ArrayList<SelctorItemFilterAttribute>();

    private boolean mandatory;

    /**
     * childs or dependsOn may be null. The shown callers pass null for whichever list an item does
     * not use, so the matching getter then returns null.
     */
    public SComboSelectorItem(SCombo<?, ?, ?> combo, List<SCombo<?, ?, ?>> childs, List<SCombo<?, ?, ?>> dependsOn,
        boolean mandatory) {
        super();
        this.mandatory = mandatory;
        this.combo = combo;
        this.childs = childs;
        this.dependsOn = dependsOn;
    }

    /**
     * The argument order is the filtering combo's attribute first, then this combo's attribute.
     * The filter constructor uses the same order.
     */
    public void addFilter(SCombo<?, ?, ?> combo, String attrCombo, String attrThis) {
        filters.add(new SelctorItemFilterAttribute(combo, attrCombo, attrThis));
    }

    public SCombo<?, ?, ?> combo() {
        return combo;
    }

    public void setCombo(SCombo<?, ?, ?> combo) {
        this.combo = combo;
    }

    /**
     * Returns the stored list itself, and callers add combos to it directly.
     */
    public List<SCombo<?, ?, ?>> childs() {
        return childs;
    }

    public void setChilds(List<SCombo<?, ?, ?>> childs) {
        this.childs = childs;
    }

    public List<SCombo<?, ?, ?>> dependsOn() {
        return dependsOn;
    }

    public void setDependsOn(List<SCombo<?, ?, ?>> dependsOn) {
        this.dependsOn = dependsOn;
    }

    public List<SelctorItemFilterAttribute> filters() {
        return filters;
    }

    public boolean mandatory() {
        return mandatory;
    }

    /**
     *
     * attribute that can be used to filter the concept shown inside a combo this attribute is defined on is compared to
     * contain of the combos , attribute value
     *
     */
    public class SelctorItemFilterAttribute {
        private SCombo<?, ?, ?> combo; // other combo is acting as filter
        private String attrThis; // attribute name inside the concept that is
        // getting filtered / of this combo
        private String attrCombo; // attribute name inside the concept of the
        // combo acting as filter

        public SCombo<?, ?, ?> getCombo() {
            return combo;
        }

        public String getAttrThis() {
            return attrThis;
        }

        public String getAttrCombo() {
            return attrCombo;
        }

        /**
         * attrCombo is read from the concept of the filtering combo, and attrThis from the concept
         * of this combo.
         */
        public SelctorItemFilterAttribute(SCombo<?, ?, ?> combo, String attrCombo, String attrThis) {
            super();
            this.combo = combo;
            this.attrCombo = attrCombo;
            this.attrThis = attrThis;
        }
    }
}

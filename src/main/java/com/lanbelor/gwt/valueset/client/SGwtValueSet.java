/*
 * Builds a demonstration page of combo variants when the module loads. The page has three rows of
 * two simple combos and one custom-object combo, then a row pairing a client-side and a remote
 * value-set combo. Last comes a category, organization and user chain assembled by hand on a plain
 * SComboMultiSelector. Each helper creates its own provider, fills or configures it, and attaches
 * a listener that prints or ignores selection changes. The chain repeats what SComboUserSelection
 * sets up, minus the units level, and reports selection state in labels through one shared
 * listener.
 */
package com.lanbelor.gwt.valueset.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.gwt.valueset.client.dataprov.ClientValueSetDataProvider;
import com.lanbelor.gwt.valueset.client.dataprov.DataProviderSelectionListenerSimple;
import com.lanbelor.gwt.valueset.client.dataprov.DataProviderSelectionListenerSimpleCustom;
import com.lanbelor.gwt.valueset.client.dataprov.DataProviderSelectionListenerValueSet;
import com.lanbelor.gwt.valueset.client.dataprov.KeyTextPair;
import com.lanbelor.gwt.valueset.client.dataprov.KeyTextPairCustom;
import com.lanbelor.gwt.valueset.client.dataprov.KeyTextPairItem;
import com.lanbelor.gwt.valueset.client.dataprov.RemoteValueSetDataProvider;
import com.lanbelor.gwt.valueset.client.dataprov.SimpleDataProvider;
import com.lanbelor.gwt.valueset.client.dataprov.SimpleDataProviderCustom;
import com.lanbelor.gwt.valueset.client.dataprov.ValueSetDataProvider;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;

import java.util.ArrayList;

/**
 * Entry point that builds a test page with several combo variants.
 */
public class SGwtValueSet implements EntryPoint {
    private static final String SERVER_ERROR = "An error occurred while "
        + "attempting to contact the server. Please check your network "
        + "connection and try again.";

    /**
     * Builds three identical rows of two simple combos and one custom combo, a row of a client and a
     * remote value set combo, then the organization and user test. Every combo gets its own
     * provider, so selections are not shared.
     */
    @Override
    public void onModuleLoad() {
        // Percentage sizes let the root and each row stretch with the page; the helpers also set
        // each combo to 100% of its cell.
        RootPanel.get().setSize("98%", "100%");
        HorizontalPanel hp = new HorizontalPanel();
        hp.setSize("98%", "100%");
        hp.add(createSimpleCombo());
        hp.add(createSimpleCombo());
        hp.add(createSimpleCustomCombo());
        RootPanel.get().add(hp);

        // The variable is reused for each row; the previous panel stays attached to RootPanel.
        hp = new HorizontalPanel();
        hp.setSize("98%", "100%");
        hp.add(createSimpleCombo());
        hp.add(createSimpleCombo());
        hp.add(createSimpleCustomCombo());
        RootPanel.get().add(hp);

        hp = new HorizontalPanel();
        hp.setSize("98%", "100%");
        hp.add(createSimpleCombo());
        hp.add(createSimpleCombo());
        hp.add(createSimpleCustomCombo());
        RootPanel.get().add(hp);

        hp = new HorizontalPanel();
        hp.setSize("98%", "100%");
        hp.add(createClientValueSetCombo());
        // Same code system and scheme set as the combo beside it, but through
        // RemoteValueSetDataProvider, with code-and-text display switched off.
        hp.add(createRemoteValueSetCombo(CSDefinition.XdsCodes, SchemeSetDefinition.ClassCodes, false));
        RootPanel.get().add(hp);

        // The organization and user test is appended below all the rows.
        orgUser();
    }

    private void orgUser() {
        RootPanel.get().add(new Label());
        RootPanel.get().add(new Label("organization and user selection test"));
        RootPanel.get().add(new Label());

        HorizontalPanel hp = new HorizontalPanel();
        hp.setSize("98%", "100%");
        // The last flag is false here and true for orgs and users, so only those two count as
        // mandatory.
        SValueSetCombo categories = new SValueSetCombo(new ClientValueSetDataProvider(CSDefinition.UserOrgs,
                        SchemeSetDefinition.BusinessCategory),
                                        false, true, true, true, false);
        hp.add(categories);
        SValueSetCombo orgs = new SValueSetCombo(new RemoteValueSetDataProvider(CSDefinition.UserOrgs,
                        SchemeSetDefinition.Organizations), false, true, true, true, true);
        hp.add(orgs);
        SValueSetCombo users = new SValueSetCombo(new RemoteValueSetDataProvider(CSDefinition.UserOrgs,
                        SchemeSetDefinition.Users), false, true, true, true, true);
        hp.add(users);

        RootPanel.get().add(hp);

        // create selector
        final SComboMultiSelector multiComboSelector = new SComboMultiSelector(true);

        // Top level: its children are organizations and users, and it depends on nothing, hence
        // null.
        SComboSelectorItem categorySelector = new SComboSelectorItem(categories, new ArrayList<SCombo<?, ?, ?>>(), null, false);
        categorySelector.childs().add(orgs);
        categorySelector.childs().add(users);
        multiComboSelector.add(categorySelector);

        SComboSelectorItem orgSelector = new SComboSelectorItem(orgs, new ArrayList<SCombo<?, ?, ?>>(), null, false);
        // Compares the category concept's "key" with the organization concept's "categories",
        // following the filter constructor's argument order.
        orgSelector.addFilter(categories, "key", "categories");
        orgSelector.childs().add(users);
        multiComboSelector.add(orgSelector);

        // Users are the last level, so the child list is null. dependsOn must be a list because
        // the next line adds to it.
        SComboSelectorItem userSelector = new SComboSelectorItem(users, null, new ArrayList<SCombo<?, ?, ?>>(), false);
        userSelector.addFilter(orgs, "key", "organizations");
        userSelector.dependsOn().add(orgs);
        multiComboSelector.add(userSelector);
        // Called only once all three items are registered.
        multiComboSelector.toggleState(null);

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

        // A single listener serves all three providers. Every change recolors the status label and
        // rewrites all selection labels from the combos' current values.
        DataProviderSelectionListenerValueSet listener = new DataProviderSelectionListenerValueSet() {

            @Override
            public void selectionChanged(ValueSetDataProvider<Object> dp, Code newSelected, Code oldSelected, String newDisplay, boolean changedExternal) {
                if (multiComboSelector.allMandatorySelected()) {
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
        categories.getDataProvider().addSelectionListener(listener);
        orgs.getDataProvider().addSelectionListener(listener);
        users.getDataProvider().addSelectionListener(listener);

    }

    /**
     * Fills a provider with 30 entries keyed "keykeykeykey 0" to "keykeykeykey 29", with text
     * lengths that vary to exercise wrapping. The modulo 5 test comes first, so i=0 and i=15 get
     * the longest text, i=9 gets the medium text, and i=7 gets the short text.
     */
    private SSimpleCombo createSimpleCombo() {
        SimpleDataProvider dprov = new SimpleDataProvider("testSimpleCombo1");
        for (int i = 0; i < 30; i++) {
            if (i % 5 == 0) {
                dprov.add(new KeyTextPairItem("keykeykeykey " + i, "text text text text text 555555 "
                                                + "text text text text text 555555 text "
                                                + "text text text text " + i));
            } else if (i % 3 == 0) {
                dprov.add(new KeyTextPairItem("keykeykeykey " + i, "text text text text text 333333 "
                                                + "text text text text text " + i));
            } else {
                dprov.add(new KeyTextPairItem("keykeykeykey " + i, "text text text text text " + i));
            }
        }
        // The one-argument constructor applies the default SComboCfg(true, true).
        SSimpleCombo scombo = new SSimpleCombo(dprov);
        // Prints the display text of each new selection to standard output.
        dprov.addSelectionListener(new DataProviderSelectionListenerSimple() {
            @Override
            public void selectionChanged(SimpleDataProvider dp, KeyTextPairItem newSelected,
                            KeyTextPairItem oldSelected, String display, boolean changedExternal) {
                System.out.println("DataProviderSelectionListenerSimple :" + display);
            }
        });
        scombo.setWidth("100%");
        return scombo;
    }

    /**
     * All 30 entries share the same first string and differ only in key and text.
     */
    private SSimpleComboCustom<KeyTextPair<String>, Object> createSimpleCustomCombo() {
        SimpleDataProviderCustom<KeyTextPair<String>, Object> dprov =
            new SimpleDataProviderCustom<KeyTextPair<String>, Object>("testSimpleCombo1");
        for (int i = 0; i < 30; i++) {
            dprov.add(new KeyTextPairCustom<String>(
                            "this is just an example for a combo using a custom object ", "keykeykeykey " + i, "text "
                                            + "text text text text " + i));
        }
        SSimpleComboCustom<KeyTextPair<String>, Object> scombo =
            new SSimpleComboCustom<KeyTextPair<String>, Object>(new SComboCfg(false, true, true, true, false), dprov);
        // The preselection happens before the listener is added, so that listener cannot receive a
        // notification from it.
        scombo.setSelected(new KeyTextPairCustom("keykeykeykey 3", "text text text 0"), "text text text 0");
        dprov.addSelectionListener(new DataProviderSelectionListenerSimpleCustom<String, Object>() {
            @Override
            public void selectionChanged(SimpleDataProviderCustom<KeyTextPair<String>, Object> dp,
                            KeyTextPair<String> newSelected,
                            KeyTextPair<String> oldSelected, String display, boolean changedExternal) {
                System.out.println("DataProviderSelectionListenerSimpleCustom :" + display);
            }
        });
        scombo.setWidth("100%");
        return scombo;
    }

    /**
     * Uses the default config; its listener is registered but has an empty body.
     */
    private SValueSetCombo createClientValueSetCombo() {
        SValueSetCombo combo =
            new SValueSetCombo(new ClientValueSetDataProvider(CSDefinition.XdsCodes, SchemeSetDefinition.ClassCodes));
        combo.getDataProvider().addSelectionListener(new DataProviderSelectionListenerValueSet() {
            @Override
            public void selectionChanged(ValueSetDataProvider<Object> dp, Code newSelected, Code oldSelected,
                            String newDisplay, boolean changedExternal) {
            }
        });
        combo.setWidth("100%");
        return combo;
    }

    /**
     * Apart from showCodeAndText, the flags are fixed: no native list box, auto search and its
     * switch on, not mandatory. No listener is attached.
     */
    private SValueSetCombo createRemoteValueSetCombo(CSDefinition csDef, SchemeSetDefinition schemeSet,
                    boolean showCodeAndText) {
        SValueSetCombo combo =
            new SValueSetCombo(new RemoteValueSetDataProvider(csDef, schemeSet), false, true, true, showCodeAndText,
                            false);
        combo.setWidth("100%");
        return combo;
    }
}

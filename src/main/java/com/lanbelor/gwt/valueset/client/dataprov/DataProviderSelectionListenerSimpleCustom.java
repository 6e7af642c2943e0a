package com.lanbelor.gwt.valueset.client.dataprov;

/**
 * Selection listener for SimpleDataProviderCustom with KeyTextPair selections and custom type B.
 */
public interface DataProviderSelectionListenerSimpleCustom<A, B> extends DataProviderSelectionListener<SimpleDataProviderCustom<KeyTextPair<A>, B>, KeyTextPair<A>, B>
{
	
}

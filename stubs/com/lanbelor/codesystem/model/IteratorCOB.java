// Stand-in for the maker's code object iterator (not in this tree): the codes of a scheme set, in
// their order, for a for-each loop.
package com.lanbelor.codesystem.model;

import java.util.Iterator;
import java.util.List;

public class IteratorCOB<T> implements Iterable<T> {
	private List<T> list;

	public IteratorCOB(List<T> list) {
		this.list = list;
	}

	@Override
	public Iterator<T> iterator() {
		return list.iterator();
	}
}

// Stand-in for the maker's code system exception (not in this tree).
package com.lanbelor.codesystem.exception;

public class CodeSystemException extends Exception {
	public CodeSystemException() {
	}

	public CodeSystemException(String message) {
		super(message);
	}
}

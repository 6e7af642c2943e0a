package com.lanbelor.releaseinfo.gwtvalueset;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AppReleaseInfoTest {

	@Test
	public void textOptionPrintsTheReleaseValues() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			AppReleaseInfo.main(new String[] { "-t" });
		} finally {
			// Restoring System.out in finally leaves it usable for later tests even when main
			// throws.
			System.setOut(out);
		}
		String text = buffer.toString("UTF-8");
		assertTrue(text, text.contains("Project: GwtValueSet\n"));
		assertTrue(text, text.contains("Version: 6.1.0\n"));
		assertTrue(text, text.contains("BuildNumber: 255\n"));
		assertTrue(text, text.contains("Copyright: Sample Vendor GmbH.\n"));
	}
}

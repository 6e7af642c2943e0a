/*
 * Each test reopens the example page, waits for the first class code text box, and uses one
 * feature as a user would. For CLASS_CODES, index 0 is the native list combo and index 1 is the
 * remote combo limited to three codes; for ORGS and USERS, index 0 is the user selection sample,
 * and for CATEGORIES and ORGS, index 1 is the organization selection pair.
 */
package com.lanbelor.gwt.valueset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/** The library calls of the example page GwtValueSetExample, used as a user does. */
public class GwtValueSetExamplePageIT extends BrowserTestBase {

	@Before
	public void openPage() {
		open("GwtValueSetExample.html", CLASS_CODES + "_TextBox");
	}

	@Test
	public void userSelectionSampleChainsOrganizationsAndUsers() {
		assertFalse(textBox(USERS, 0).isEnabled());
		textBox(ORGS, 0).click();
		pick(ORGS, 0, "St. Mary Clinic");
		waitFor(d -> textBox(USERS, 0).isEnabled());
		textBox(USERS, 0).click();
		List<String> users = rows(USERS, 0, 3);
		// Three rows: the entry line followed by the two users of St. Mary Clinic.
		assertTrue(users.get(1).startsWith("U-CARL") && users.get(2).startsWith("U-EMIL"));
	}

	@Test
	public void orgSelectionLimitsOrganizationsToTheCategory() {
		textBox(CATEGORIES, 1).click();
		pick(CATEGORIES, 1, "Practice");
		textBox(ORGS, 1).click();
		assertTrue(rows(ORGS, 1, 2).get(1).startsWith("ORG-D"));
	}

	@Test
	public void languageChangeShowsGermanTexts() {
		driver.findElement(By.xpath("//button[text()='Deutsch']")).click();
		assertEquals("Dokumentklasse wählen:", textBox(CLASS_CODES, 0).getAttribute("value"));
		textBox(CLASS_CODES, 1).click();
		// The clear text ends with a blank, hence trim; four rows are the clear row plus the three
		// codes fetched.
		assertEquals("Wert löschen...", rows(CLASS_CODES, 1, 4).get(0).trim());
	}

	@Test
	public void nativeListListsAndSelects() {
		textBox(CLASS_CODES, 0).click();
		WebElement list = listBox(CLASS_CODES, 0);
		// Eleven options: the entry line plus the ten class codes.
		waitFor(d -> list.isDisplayed() && list.findElements(By.tagName("option")).size() == 11);
		list.findElement(By.xpath("option[@value='REF']")).click();
		waitFor(d -> textBox(CLASS_CODES, 0).getAttribute("value").equals("Referral"));
		assertFalse(list.isDisplayed());
	}

	@Test
	public void remoteSearchOverMaxFetchSizeShowsTheAlert() {
		WebElement alert = driver.findElements(By.id(CLASS_CODES + "_AlertImage")).get(1);
		type(textBox(CLASS_CODES, 1), "e");
		// "e" matches more codes than the maximum of three, so the list holds the entry row and
		// three codes and the alert appears.
		rows(CLASS_CODES, 1, 4);
		waitFor(d -> alert.isDisplayed());
		type(textBox(CLASS_CODES, 1), "letter");
		rows(CLASS_CODES, 1, 2);
		waitFor(d -> !alert.isDisplayed());
	}

	@Test
	public void converterGivesTheCustomSelection() {
		type(textBox(CLASS_CODES, 1), "report");
		pick(CLASS_CODES, 1, "Report");
		waitFor(d -> !d.findElements(By.xpath("//div[text()='custom selection: class code REP']")).isEmpty());
	}

	@Test
	public void preloadedSetAnswersTheAccessCall() {
		// Gives the preload started at module load time to finish before the access call.
		sleep(1500);
		driver.findElement(By.xpath("//button[text()='class codes (de)']")).click();
		waitFor(d -> !d.findElements(By.xpath("//div[text()='10 codes, first: Bericht']")).isEmpty());
	}
}

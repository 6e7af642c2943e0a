/*
 * Each test reopens the test page, waits for the users text box, and drives one combo feature
 * through the browser. The tests cover listing, filtering and selecting in the simple combo,
 * keyboard movement in its list, the config popup and automatic search, client and remote value
 * sets, and the chained category, organization and user combos with their mandatory-value label.
 */
package com.lanbelor.gwt.valueset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/** The combos of the test page SGwtValueSet, driven as a user does. */
public class SGwtValueSetPageIT extends BrowserTestBase {

	@Before
	public void openPage() {
		open("SGwtValueSet.html", USERS + "_TextBox");
	}

	@Test
	public void pageShowsAllRows() {
		// Nine combos share the simple provider id and two share the class code id.
		assertEquals(9, driver.findElements(By.id(SIMPLE + "_TextBox")).size());
		assertEquals(2, driver.findElements(By.id(CLASS_CODES + "_TextBox")).size());
		assertTrue(textBox(CATEGORIES, 0).isDisplayed());
		assertTrue(textBox(ORGS, 0).isDisplayed());
		assertTrue(driver.findElement(By.tagName("body")).getText().contains("organization and user selection test"));
	}

	@Test
	public void simpleComboListsFiltersAndSelects() {
		textBox(SIMPLE, 0).click();
		// 31 rows: the clear row plus 30 entries with keys 0 to 29; rows() joins the key and text
		// cells with a blank.
		List<String> rows = rows(SIMPLE, 0, 31);
		assertTrue(rows.get(0).startsWith("clear value..."));
		assertTrue(rows.get(30).startsWith("keykeykeykey 29"));

		type(textBox(SIMPLE, 0), "29");
		// "29" matches one entry, which follows the entry row.
		rows = rows(SIMPLE, 0, 2);
		assertEquals("keykeykeykey 29 text text text text text 29", rows.get(1));

		pick(SIMPLE, 0, "text text text text text 29");
		waitFor(d -> textBox(SIMPLE, 0).getAttribute("value").equals("text text text text text 29"));

		type(textBox(SIMPLE, 0), "nothing like it");
		// A text without a match keeps the old list, still holding the 29 row, and marks the text
		// box with a NotFound style.
		rows(SIMPLE, 0, 2);
		assertTrue(rows(SIMPLE, 0).get(1).contains("29"));
		waitFor(d -> textBox(SIMPLE, 0).getAttribute("class").contains("NotFound"));

		// The clear row keeps the list open, which then refills to 31 rows.
		type(textBox(SIMPLE, 0), "");
		pick(SIMPLE, 0, "clear value...");
		waitFor(d -> rows(SIMPLE, 0).size() == 31);
	}

	@Test
	public void customComboShowsItsPreselection() {
		assertEquals("text text text 0", textBox(SIMPLE, 2).getAttribute("value"));
	}

	@Test
	public void listKeyboardMovesSelectsClosesAndJumps() {
		WebElement box = textBox(SIMPLE, 0);
		box.click();
		rows(SIMPLE, 0, 31);
		box.sendKeys(Keys.ARROW_DOWN);
		// The arrow key moves the focus from the text box to the first data row, and the next one
		// moves it a row further.
		waitFor(d -> String.valueOf(focusedRow()).startsWith("keykeykeykey 0text"));
		keys(Keys.ARROW_DOWN);
		waitFor(d -> String.valueOf(focusedRow()).startsWith("keykeykeykey 1text"));
		keys(Keys.ENTER);
		waitFor(d -> box.getAttribute("value").equals("text text text text text 1"));

		focusListFromTextBox(box);
		keys(Keys.ESCAPE);
		waitFor(d -> !listBox(SIMPLE, 0).isDisplayed());

		focusListFromTextBox(box);
		// Typing digits in the focused list jumps to the row whose key holds them, here key 25.
		keys("25");
		waitFor(d -> String.valueOf(focusedRow()).startsWith("keykeykeykey 25text"));
		keys(Keys.ENTER);
		waitFor(d -> box.getAttribute("value").endsWith("text text text text 25"));

		focusListFromTextBox(box);
		// Shift pressed between the digits still lands on the row with key 17.
		keys("1", Keys.SHIFT, "7");
		waitFor(d -> String.valueOf(focusedRow()).startsWith("keykeykeykey 17text"));
	}

	/** lets the hide timers of the step before run out, opens the list with a click and moves into it */
	private void focusListFromTextBox(WebElement box) {
		sleep(150);
		box.click();
		box.sendKeys(Keys.ARROW_DOWN);
		waitFor(d -> focusedRow() != null);
	}

	@Test
	public void configPopupSwitchesSearchFieldsAndAutoSearch() {
		WebElement box = textBox(SIMPLE, 0);
		box.click();
		rows(SIMPLE, 0, 31);
		// F1 opens the config view; the toggles below are found by their position in it.
		box.sendKeys(Keys.F1);
		WebElement cfg = waitFor(d -> d.findElements(By.className("SComboCfgView")).stream()
				.filter(WebElement::isDisplayed).findFirst().orElse(null));
		List<WebElement> toggles = cfg.findElements(By.className("SComboImage"));
		// After toggle 2 is switched off, toggle 1 reads Yes and "keykeykeykey 7" lists only one
		// row.
		toggles.get(2).click();
		assertTrue(toggles.get(2).getAttribute("class").contains("valueSetNo"));
		assertTrue(toggles.get(1).getAttribute("class").contains("valueSetYes"));
		type(box, "keykeykeykey 7");
		rows(SIMPLE, 0, 1);

		box.sendKeys(Keys.F1);
		// Switching toggle 1 sets toggle 2 back to Yes, and the next search lists four rows.
		toggles.get(1).click();
		assertTrue(toggles.get(2).getAttribute("class").contains("valueSetYes"));
		type(box, "keykeykeykey 8");
		assertEquals("keykeykeykey 8 text text text text text 8", rows(SIMPLE, 0, 4).get(1));

		WebElement autoSearch = driver.findElements(By.id(SIMPLE + "_AutoSearchImage")).get(0);
		// With automatic search off, typing leaves the old rows for at least 800 ms, and only
		// Enter starts the search.
		autoSearch.click();
		type(box, "keykeykeykey 9");
		sleep(800);
		assertTrue(rows(SIMPLE, 0).get(1).startsWith("keykeykeykey 8"));
		box.sendKeys(Keys.ENTER);
		waitFor(d -> rows(SIMPLE, 0).get(1).startsWith("keykeykeykey 9"));
		// Turning automatic search back on makes typing search again; "keykeykeykey 2" gives 13
		// rows.
		autoSearch.click();
		type(box, "keykeykeykey 2");
		rows(SIMPLE, 0, 13);
	}

	@Test
	public void clientValueSetComboLoadsOnceAndFiltersOnTheClient() {
		textBox(CLASS_CODES, 0).click();
		// Eleven rows: the entry line plus the ten class codes, each row reading code and display.
		List<String> rows = rows(CLASS_CODES, 0, 11);
		assertEquals("REP Report", rows.get(1));
		type(textBox(CLASS_CODES, 0), "report");
		assertEquals("REP Report", rows(CLASS_CODES, 0, 2).get(1));
		// "al" matches two codes, so three rows are expected.
		type(textBox(CLASS_CODES, 0), "al");
		rows(CLASS_CODES, 0, 3);
	}

	@Test
	public void remoteValueSetComboAsksTheServer() {
		type(textBox(CLASS_CODES, 1), "letter");
		assertEquals("Discharge letter", rows(CLASS_CODES, 1, 2).get(1));
		pick(CLASS_CODES, 1, "Discharge letter");
		waitFor(d -> textBox(CLASS_CODES, 1).getAttribute("value").equals("Discharge letter"));
		// One match stays within the fetch limit, so no truncation alert is shown.
		assertFalse(driver.findElements(By.id(CLASS_CODES + "_AlertImage")).get(1).isDisplayed());
	}

	@Test
	public void chainFiltersEnablesAndClears() {
		assertFalse(textBox(USERS, 0).isEnabled());

		textBox(CATEGORIES, 0).click();
		pick(CATEGORIES, 0, "Laboratory");
		waitFor(d -> textBox(CATEGORIES, 0).getAttribute("value").equals("Laboratory"));
		textBox(ORGS, 0).click();
		List<String> orgs = rows(ORGS, 0, 3);
		// The Laboratory category leaves ORG-C and ORG-E behind the entry row.
		assertTrue(orgs.get(1).startsWith("ORG-C") && orgs.get(2).startsWith("ORG-E"));
		pick(ORGS, 0, "Central Lab");
		waitFor(d -> textBox(USERS, 0).isEnabled());
		WebElement label = driver.findElement(By.xpath("//div[contains(text(), 'mandatory values selected')]"));
		// Until a user is chosen, the label starts with "NOT all" and is styled red.
		assertTrue(label.getText().startsWith("NOT all"));
		assertTrue(label.getAttribute("style").contains("red"));

		textBox(USERS, 0).click();
		List<String> users = rows(USERS, 0, 3);
		assertTrue(users.get(1).startsWith("U-BEN") && users.get(2).startsWith("U-DORA"));
		pick(USERS, 0, "Dora Evans");
		waitFor(d -> label.getText().startsWith("All mandatory values selected"));
		assertTrue(label.getAttribute("style").contains("green"));

		textBox(CATEGORIES, 0).click();
		// Clearing the category disables the users combo and empties the organization and user
		// texts.
		pick(CATEGORIES, 0, "clear value...");
		waitFor(d -> !textBox(USERS, 0).isEnabled());
		assertFalse(textBox(ORGS, 0).getAttribute("value").contains("Central Lab"));
		assertFalse(textBox(USERS, 0).getAttribute("value").contains("Dora"));
		assertTrue(label.getText().startsWith("NOT all"));
	}

	@Test
	public void emptyResultShowsNoEntriesFound() {
		textBox(ORGS, 0).click();
		pick(ORGS, 0, "Family Practice Miller");
		// This organization has no users, so the users text box shows "no entries found".
		waitFor(d -> "no entries found".equals(textBox(USERS, 0).getAttribute("value")));
	}
}

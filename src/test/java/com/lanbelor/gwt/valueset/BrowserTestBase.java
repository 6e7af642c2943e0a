/*
 * A JUnit base class that starts one headless Chromium per test class and quits it after the
 * class; the static driver is shared by all helpers. Combos are found by their provider id plus
 * "_TextBox" or "_ListBox", with an index because several combos can share an id. List rows are
 * read by script, waits poll for up to ten seconds, and the base URL comes from the test.baseUrl
 * property or defaults to localhost port 8080.
 */
package com.lanbelor.gwt.valueset;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/** Headless Chromium on a page served by Jetty with the stand-in value set server. */
public abstract class BrowserTestBase {
	/** provider ids, so the ids of each combo's text box and list */
	static final String SIMPLE = "testSimpleCombo1";
	/**
	 * These ids appear on both test pages; which index is which combo depends on each page's
	 * order.
	 */
	static final String CLASS_CODES = "XdsCodes.ClassCodes";
	static final String CATEGORIES = "UserOrgs.BusinessCategory";
	static final String ORGS = "UserOrgs.Organizations";
	static final String USERS = "UserOrgs.Users";

	protected static WebDriver driver;

	@BeforeClass
	public static void startBrowser() throws Exception {
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		// The binary and driver paths are fixed, and a fresh temporary profile directory keeps
		// runs from sharing browser state.
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync",
				"--window-size=1400,900", "--user-data-dir=" + Files.createTempDirectory("chromium").toString());
		ChromeDriverService service = new ChromeDriverService.Builder()
				.usingDriverExecutable(new File("/usr/bin/chromedriver")).build();
		driver = new ChromeDriver(service, options);
	}

	@AfterClass
	public static void stopBrowser() {
		driver.quit();
	}

	protected void open(String page, String waitForId) {
		driver.get(System.getProperty("test.baseUrl", "http://localhost:8080/") + page);
		// The wait stops once the element exists in the page, whether or not it is displayed yet.
		waitFor(d -> !d.findElements(By.id(waitForId)).isEmpty());
	}

	protected <T> T waitFor(ExpectedCondition<T> condition) {
		// Each call makes a new wait; a condition that stays false or null throws TimeoutException
		// after ten seconds.
		return new WebDriverWait(driver, Duration.ofSeconds(10)).until(condition);
	}

	/** the text box of the index-th combo whose provider has this id */
	protected WebElement textBox(String id, int index) {
		// findElements returns matches in document order; an index past the last match throws
		// IndexOutOfBoundsException.
		return driver.findElements(By.id(id + "_TextBox")).get(index);
	}

	protected WebElement listBox(String id, int index) {
		return driver.findElements(By.id(id + "_ListBox")).get(index);
	}

	/** the rows of a visible list, each as its cell texts joined by a blank */
	protected List<String> rows(String id, int index) {
		WebElement list = listBox(id, index);
		waitFor(d -> list.isDisplayed());
		// Only table rows carrying the __gwt_row attribute count, so for the native list, whose
		// rows are option elements, this returns an empty list.
		return (List<String>) ((org.openqa.selenium.JavascriptExecutor) driver).executeScript(
				"return Array.from(arguments[0].querySelectorAll('tr[__gwt_row]'))"
						+ ".map(r => Array.from(r.cells).map(c => c.textContent).join(' '));", list);
	}

	/** waits until the list holds this many rows and returns them */
	protected List<String> rows(String id, int index, int count) {
		try {
			// rows() is read again on every poll; on timeout the current rows go into the
			// AssertionError message.
			waitFor(d -> rows(id, index).size() == count);
		} catch (org.openqa.selenium.TimeoutException e) {
			throw new AssertionError("expected " + count + " rows, found " + rows(id, index), e);
		}
		return rows(id, index);
	}

	/** clicks the row of the list that holds the text */
	protected void pick(String id, int index, String text) {
		WebElement list = listBox(id, index);
		// The text is placed inside single quotes in the XPath, so it must not contain a single
		// quote.
		waitFor(d -> list.isDisplayed() && !list.findElements(By.xpath(".//td[contains(., '" + text + "')]")).isEmpty());
		list.findElement(By.xpath(".//td[contains(., '" + text + "')]")).click();
	}

	/** the text of the list row that has the keyboard focus, or null */
	protected String focusedRow() {
		// textContent joins the cells without a separator, so a row reads as "keykeykeykey 0text
		// ...", unlike rows().
		return (String) ((org.openqa.selenium.JavascriptExecutor) driver).executeScript(
				"var r = document.activeElement.closest('tr[__gwt_row]'); return r ? r.textContent : null;");
	}

	/** clicks the box and lets its focus handling (a deferred select all) settle before typing */
	protected void type(WebElement box, String text) {
		box.click();
		sleep(150);
		// Ctrl+A selects the current content so the typed text replaces it; an empty text leaves
		// the old content selected.
		box.sendKeys(Keys.chord(Keys.CONTROL, "a"), text);
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interruption is rethrown unchecked so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	protected void keys(CharSequence... keys) {
		// Actions send the keys to whatever element has the focus, which lets tests type into the
		// list once the focus has moved there.
		new Actions(driver).sendKeys(keys).perform();
	}
}

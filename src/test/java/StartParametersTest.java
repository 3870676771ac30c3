import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * A page that logs in without typing, in Simplified Chinese, on an ActiveDesktop; a page whose
 * password is refused.
 */
public class StartParametersTest extends Harness {
    static QuoteApplet a;

    @BeforeClass
    public static void open() throws Exception {
	// SUI and PWD log in without typing; parameter names are lower-cased by start.
	a = (QuoteApplet) start("QuoteApplet.html", "SUI", "stockonly", "PWD", "stock789",
				"DefaultLang", "0", "Country", "CN", "AD", "true");
    }

    @Test
    public void logsInFromThePageAndAgainAfterStopAndStart() throws Exception {
	await("background login", () -> a._mw.isVisible() && Context.getSession().startsWith("session|stockonly|"));
	assertEquals(500, (int) edt(() -> a._mw.getHeight()));
	assertEquals("股票", edt(() -> a._mw._tabs.getTitleAt(0)));
	// The futures view is not among the tabs on this page.
	assertEquals(-1, (int) edt(() -> a._mw._tabs.indexOfComponent(a._mw._fut)));
	edt(() -> { a.stop(); return null; });
	// stop clears the session, and start logs in again with the stored user.
	assertEquals("", Context.getSession());
	edt(() -> { a.start(); return null; });
	await("stored user", () -> Context.getSession().startsWith("session|stockonly|"));
	click(a._mw._langBut);
	await("English", () -> a._mw._tabs.getTitleAt(0).equals("Stock"));
	click(a._mw._logoutBut);
	// Logout returns to the login panel in the page's language, even after English was chosen.
	await("login panel in the page's language", () -> a._login.isVisible() && a._login.loginButton.getText().equals("登录"));
	// a page whose password is refused: the login panel alone, with the server's message
	final QuoteApplet b = (QuoteApplet) start("QuoteApplet.html", "SUI", "demo", "PWD", "bad");
	await("refused background login", () -> b._login.message.getText().equals("Invalid user ID or password"));
	assertTrue(edt(() -> b._login.isVisible() && !b._mw.isVisible()));
    }
}

/*
 * Exercises QuoteApplet's market watch against the test servers. All tests share one applet and
 * run in name order: t01 checks the panel before login, t02 logs in, the middle tests use that
 * session, t08 logs out and t09 logs in again. Reads go through edt, and results pushed by the
 * server are awaited.
 */
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * The market watch jobs, run on QuoteApplet from its page against the stand-in servers.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuoteAppletTest extends Harness {
    /**
     * Set once in open and shared by every test.
     */
    static QuoteApplet a;

    @BeforeClass
    public static void open() throws Exception {
	a = (QuoteApplet) start("QuoteApplet.html");
    }

    /**
     * Column 1 of the quote table as text. The tests read row 4 for the price and row 7 for the
     * change.
     */
    static String quote(int row) throws Exception {
	return edt(() -> a._mw._quoteModel.getValueAt(row, 1).toString());
    }

    @Test
    public void t01_startShowsTheLoginPanelOfThePage() throws Exception {
	// Before login only the login panel shows. Its company name, caption, notice and 615×500 size
	// come from the page.
	assertTrue(edt(() -> a._login.isShowing() && !a._mw.isVisible()));
	assertEquals("Example Harbour Securities Ltd.", edt(() -> a._login.company.getText()));
	assertEquals("Login", edt(() -> a._login.loginButton.getText()));
	assertTrue(edt(() -> find(a._login, JTextArea.class).getText()).startsWith("IMPORTANT NOTICE"));
	assertEquals(615, (int) edt(() -> a._login.getWidth()));
	assertEquals(500, (int) edt(() -> a._login.getHeight()));
    }

    @Test
    public void t02_loginRefusesEmptyAndWrongThenOpensTheMarketWatch() throws Exception {
	// An empty password gets the local prompt, while a wrong one gets the server's refusal text
	// and the panel stays.
	login(a, "demo", "");
	await("empty refused", () -> a._login.message.getText().equals("Please enter your user ID and password."));
	login(a, "demo", "wrong");
	await("server refusal", () -> a._login.message.getText().equals("Invalid user ID or password"));
	assertTrue(edt(() -> a._login.isVisible()));
	login(a, "demo", "demo123");
	await("market watch", () -> a._mw.isVisible() && !a._login.isVisible());
	await("index data", () -> a._mw._hsi._indexmodel.getValueAt(0, 1).equals("22510.35"));
    }

    @Test
    public void t03_stockQuoteNameAndQueuesFollowTheServer() throws Exception {
	// "5" is padded to "00005". A change of +0.45 on 84.35 implies a previous close of 83.90.
	type(a._mw._symField, "5");
	await("quote", () -> quote(4).equals("84.35"));
	assertEquals("00005", edt(() -> a._mw._symField.getText()));
	assertEquals("Harbour Bank Holdings", edt(() -> a._mw._name.getText()));
	assertEquals("+0.45", quote(7));
	assertEquals("4388", edt(() -> a._mw._bidModel.getValueAt(0, 0)));
	assertEquals("8130", edt(() -> a._mw._askModel.getValueAt(0, 0)));
	// Tag 3 sets the price to 83.55 and tag 41 sets the ask queue. The change becomes 83.55 −
	// 83.90 = -0.35.
	servers.admin("00005|3|83.55|41|1111,2222|");
	await("update", () -> quote(4).equals("83.55"));
	assertEquals("-0.35", quote(7));
	assertEquals("1111", edt(() -> a._mw._askModel.getValueAt(0, 0)));
	// An unknown code shows "--" as its name.
	type(a._mw._symField, "99999");
	await("unknown code", () -> a._mw._name.getText().equals("--"));
    }

    @Test
    public void t04_indexBarShowsSpreadAndPremium() throws Exception {
	// Column 6 holds the future at 22480.0 and column 9 holds 22480 − 22510.35 = -30.35, marked
	// "d". After HSIF moves to 22600 the difference is 89.65, marked "p".
	assertEquals("22480.0", edt(() -> a._mw._hsi._indexmodel.getValueAt(0, 6)));
	assertEquals("d", edt(() -> a._mw._hsi._indexmodel.getValueAt(0, 8)));
	assertEquals("-30.35", edt(() -> a._mw._hsi._indexmodel.getValueAt(0, 9)));
	servers.admin("HSIF|3|22600|");
	await("premium", () -> a._mw._hsi._indexmodel.getValueAt(0, 8).equals("p"));
	assertEquals("89.65", edt(() -> a._mw._hsi._indexmodel.getValueAt(0, 9)));
    }

    /**
     * Edits a cell of row 0 in the alert table and commits it with stopCellEditing, returning that
     * call's result.
     */
    static void edit(int col, String text) throws Exception {
	edt(() -> {
	    a._mw._pa._table.editCellAt(0, col);
	    ((javax.swing.JTextField) a._mw._pa._table.getEditorComponent()).setText(text);
	    return a._mw._pa._table.getCellEditor().stopCellEditing();
	});
    }

    @Test
    public void t05_priceAlertFiresWhenAnUpdateCrossesATarget() throws Exception {
	PAtableModel m = a._mw._pa._model;
	// Symbol 11 fills the row with its price, 152.3.
	edit(0, "11");
	await("alert row", () -> m.getValueAt(0, 1).equals("152.3"));
	// Text that is not a number leaves the lower target empty, while "1,160" is kept as typed,
	// comma included.
	edit(4, "abc");
	assertEquals("", edt(() -> m.getValueAt(0, 4)));
	edit(4, "150");
	edit(5, "1,160");
	assertEquals("1,160", edt(() -> m.getValueAt(0, 5)));
	edit(5, "155");
	// With targets 150 and 155, an update to 154 stays between them and gives no alert. 155.5
	// crosses the upper target, which sets only the 'u' flag.
	servers.admin("00011|3|154|");
	await("update", () -> m.getValueAt(0, 1).equals("154"));
	assertFalse(myAlertDialog.isShown());
	servers.admin("00011|3|155.5|");
	await("alert", () -> myAlertDialog.isShown() && m.getAlert('u', 0) == 1);
	assertEquals(0, m.getAlert('l', 0));
	// Feeds an update with "-" as the price straight into the alert. The clear-all press then
	// closes the dialog and empties row 0.
	edt(() -> { a._mw._pa.processMsg(new DDSMessage("update|$$DDS0_pa0_00011|3|-|")); return null; });
	press(a._mw._pa.ButclearAll, 1, 1);
	await("cleared", () -> !myAlertDialog.isShown() && m.getValueAt(0, 0).equals(""));
    }

    @Test
    public void t06_pageViewShowsTypedPageAndIndex() throws Exception {
	// "1" is padded to page 00001. The index button opens page 09999 and writes that number back
	// into the field.
	type(a._mw._page.tf, "1");
	await("page 00001", () -> a._mw._page._page.getText().startsWith("PAGE 00001"));
	assertEquals("00001", edt(() -> a._mw._page.tf.getText()));
	click(a._mw._page.index);
	await("index page", () -> a._mw._page._page.getText().startsWith("PAGE 09999"));
	assertEquals("09999", edt(() -> a._mw._page.tf.getText()));
	press(a._mw._page._panel.getVerticalScrollBar(), 1, 1);
	// Scrolls the page view down by 30 px and reads the position back, expecting 30.
	assertEquals(30, (int) edt(() -> {
	    a._mw._page._panel.getViewport().setViewPosition(new java.awt.Point(0, 30));
	    return a._mw._page._panel.getViewport().getViewPosition().y;
	}));
    }

    @Test
    public void t07_languageButtonTurnsTextsToChineseAndBack() throws Exception {
	// The button's caption names the other language, so it reads "English" while the texts are
	// Chinese.
	click(a._mw._langBut);
	await("Chinese", () -> a._mw._tabs.getTitleAt(0).equals("股票"));
	assertEquals("按盤價", edt(() -> a._mw._quoteModel.getValueAt(4, 0)));
	assertEquals("清除", edt(() -> a._mw._pa.ButclearAll.getText()));
	assertEquals("English", edt(() -> a._mw._langBut.getText()));
	click(a._mw._langBut);
	await("English", () -> a._mw._tabs.getTitleAt(0).equals("Stock"));
    }

    @Test
    public void t08_logoutEmptiesTheViewsAndClosesConnections() throws Exception {
	type(a._mw._symField, "5");
	await("quote", () -> quote(4).length() > 0);
	// Switches to Chinese first. After logout the login button still reads "Login", so logout
	// returns to the page's language.
	click(a._mw._langBut);
	click(a._mw._logoutBut);
	await("login panel", () -> a._login.isVisible() && !a._mw.isVisible());
	assertEquals("", quote(4));
	assertEquals("Login", edt(() -> a._login.loginButton.getText()));
	// Both quote connections must be closed after logout.
	assertFalse(a.ddssvc._connected || a.futdds._connected);
    }

    @Test
    public void t09_lostConnectionPromptsOnceAndShowsLogin() throws Exception {
	login(a, "demo", "demo123");
	await("market watch", () -> a._mw.isVisible());
	// "drop" breaks the connections from the server side. Only one dialog may appear, so after 500
	// ms none is showing.
	servers.admin("drop");
	assertEquals("Connection with server has been broken. Please login again.", dialog());
	await("login panel", () -> a._login.isVisible() && !a._mw.isVisible());
	Thread.sleep(500);
	assertNull(edt(() -> shown()));
    }
}

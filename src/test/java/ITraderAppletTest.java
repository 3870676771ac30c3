/*
 * Exercises iTraderApplet's order features against the test servers. All tests share one applet
 * and one login held in the static a, and they run in name order because each later test reads
 * what earlier ones left: t03 places three orders, t04 cancels one, t06 fills one, and t09 counts
 * five history rows. Every Swing read goes through edt and every action is queued with
 * invokeLater, so each result is waited for with await.
 */
import java.io.StringWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import javax.swing.JLabel;
import javax.swing.table.TableModel;

import netscape.javascript.JSObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * The order jobs, run on iTraderApplet from its page against the stand-in servers, over the
 * encrypted order channel.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ITraderAppletTest extends Harness {
    /**
     * Set once in open and shared by every test.
     */
    static iTraderApplet a;

    @BeforeClass
    public static void open() throws Exception {
	a = (iTraderApplet) start("iTraderApplet.html");
	login(a, "demo", "demo123");
	// Order entry, order window and market watch must all be visible before any test starts.
	await("order panels", () -> a._ow.isVisible() && a.myOrder.isVisible() && a._mw.isVisible());
    }

    /**
     * Returns the first row whose column equals v, or -1. It reads on the event thread so the
     * model is not read while it is being updated.
     */
    static int rowOf(TableModel m, int col, String v) throws Exception {
	return edt(() -> {
	    for (int i = 0; i < m.getRowCount(); i++)
		if (m.getValueAt(i, col).equals(v)) return i;
	    return -1;
	});
    }

    static void order(String sym, String price, String qty, boolean sell, boolean inactive) {
	// Fills every field and clicks submit in one event-thread task, so no other event runs between
	// them. The call returns before the order is handled, so callers wait for its effects.
	javax.swing.SwingUtilities.invokeLater(() -> {
	    a.myOrder.symField.setText(sym);
	    a.myOrder.priceField.setText(price);
	    a.myOrder.quantField.setText(qty);
	    (sell ? a.myOrder.sellButton : a.myOrder.buyButton).setSelected(true);
	    // Set on every call so a true left by an earlier order does not carry over.
	    a.myOrder.inactive.setSelected(inactive);
	    a.myOrder.submitButton.doClick();
	});
    }

    /**
     * Index 1 holds the SEHK state and index 3 holds the HKFE state in t01.
     */
    static String status(int i) throws Exception {
	return edt(() -> ((JLabel) a.status.getComponent(i)).getText());
    }

    @Test
    public void t01_exchangeStatusBarFollowsTheServer() throws Exception {
	await("SEHK status", () -> status(1).endsWith("open"));
	// The admin command changes HKFE's state on the server. The bar must then end with "day
	// closed" with no action taken by the user.
	servers.admin("exch HKFE 2");
	await("HKFE status", () -> status(3).endsWith("day closed"));
    }

    @Test
    public void t02_futuresQueueClickFillsOrderEntry() throws Exception {
	type(a._mw._futSymField, "HSIZ6");
	await("futures quote", () -> a._mw._futModel.getValueAt(4, 1).equals("22,480"));
	FutOrdQView q = edt(() -> find(a._mw._fut, FutOrdQView.class));
	await("bid queue", () -> a._mw._futBid.getValueAt(0, 1).equals("22,478"));
	// A press at (5, 3) hits the first bid row. The entry gets the price without its comma,
	// "22478", together with the quote's symbol and quantity 12.
	press(q._bidpqt, 5, 3);
	await("entry filled", () -> a.myOrder.priceField.getText().equals("22478"));
	assertEquals("HSIZ6", edt(() -> a.myOrder.symField.getText()));
	assertEquals("12", edt(() -> a.myOrder.quantField.getText()));
    }

    @Test
    public void t03_orderEntrySendsBuySellAndInactiveOrders() throws Exception {
	// An empty symbol is refused first, and then a zero quantity. Neither reaches the book.
	order("", "1", "1", false, false);
	assertEquals("Please enter the symbol.", dialog());
	order("5", "84", "0", false, false);
	assertEquals("The quantity is not valid.", dialog());
	TableModel book = a._ow.myOrderbk._model;
	// Buy 400 at 84.35, sell 400 at 84.5 and an inactive buy of "1,000" at 83. They appear in the
	// book in that order, with the last quantity stored as "1000".
	order("5", "84.35", "400", false, false);
	order("5", "84.5", "400", true, false);
	order("5", "83", "1,000", false, true);
	await("three orders", () -> book.getRowCount() == 3);
	assertEquals("Buy", edt(() -> book.getValueAt(0, 1)));
	assertEquals("Sell", edt(() -> book.getValueAt(1, 1)));
	assertEquals("Inac", edt(() -> book.getValueAt(2, 6)));
	assertEquals("1000", edt(() -> book.getValueAt(2, 4)));
	click(a.myOrder.commButton);
	await("commission", () -> a.myOrder.commLabel.getText().contains("207.50"));
	// From 83 one tick up reads 83.05, and two ticks down read 82.95, so the step is 0.05 on both
	// sides of 83 here.
	click(a.myOrder.upButton);
	await("tick up", () -> a.myOrder.priceField.getText().equals("83.05"));
	click(a.myOrder.downButton);
	click(a.myOrder.downButton);
	await("tick down", () -> a.myOrder.priceField.getText().equals("82.95"));
    }

    @Test
    public void t04_orderBookChangesCancelsAndSorts() throws Exception {
	orderBk bk = a._ow.myOrderbk;
	// Selects the row and types the new price in one task, so changeButton sees both.
	edt(() -> { bk._table.setRowSelectionInterval(0, 0); bk.priceField.setText("84.2"); return null; });
	click(bk.changeButton);
	await("price changed", () -> bk._model.getValueAt(0, 3).equals("84.2"));
	// Pressing 2 px inside column 4's header sorts by quantity ascending (400, 400, 1000). A
	// second press reverses the order, putting 1000 on top.
	press(bk._table.getTableHeader(), edt(() -> bk._table.getTableHeader().getHeaderRect(4).x + 2), 3);
	await("sorted up", () -> bk._table.getValueAt(0, 4).equals("400") && bk._table.getValueAt(2, 4).equals("1000"));
	press(bk._table.getTableHeader(), edt(() -> bk._table.getTableHeader().getHeaderRect(4).x + 2), 3);
	await("sorted down", () -> bk._table.getValueAt(0, 4).equals("1000"));
	// Keeps the order number of the top row, the 1000-lot order, so its history row can be found
	// after the cancel.
	String last = edt(() -> bk._table.getValueAt(0, 0).toString());
	edt(() -> { bk._table.setRowSelectionInterval(0, 0); return null; });
	click(bk.cancelButton);
	await("cancelled", () -> bk._model.getRowCount() == 2);
	assertEquals("Canc", edt(() -> a._ow.myOrderHist._model.getValueAt(rowOf(a._ow.myOrderHist._model, 0, last), 6)));
    }

    @Test
    public void t05_historyShowsEveryOrderAndPrints() throws Exception {
	TableModel h = a._ow.myOrderHist._model;
	// History keeps all three orders, cancelled ones included. Row 1 is the sell, still pending,
	// with "-" in column 8.
	assertEquals(3, (int) edt(() -> h.getRowCount()));
	assertEquals("Pend", edt(() -> h.getValueAt(1, 6)));
	assertEquals("-", edt(() -> h.getValueAt(1, 8)));
	click(a._ow.myOrderHist.printButton);
	// JSObject.lastPage points to the page written by the print. No order has a note, so no Note
	// header appears.
	await("printed page", () -> JSObject.lastPage != null);
	String page = new String(Files.readAllBytes(JSObject.lastPage.toPath()), "UTF-8");
	assertTrue(page.contains("<td nowrap>Sell</td>"));
	assertFalse(page.contains(">Note<"));
    }

    @Test
    public void t06_portfolioFollowsFillsAndQuotes() throws Exception {
	TableModel p = a._ow.myPost._model;
	await("holding", () -> rowOf(p, 0, "00005") >= 0);
	int r = rowOf(p, 0, "00005");
	// The 2,000 shares held at 84.35 give 168,700.00.
	await("market value", () -> p.getValueAt(r, 4).equals("168,700.00"));
	String sell = edt(() -> a._ow.myOrderHist._model.getValueAt(1, 0).toString());
	// Filling the 400-lot sell leaves 1,600 shares and marks the order "Comp". A quote of 85 then
	// values the holding at 1,600 × 85 = 136,000.00.
	servers.admin("fill " + sell + " 400");
	await("filled", () -> p.getValueAt(r, 1).equals("1,600"));
	assertEquals("Comp", edt(() -> a._ow.myOrderHist._model.getValueAt(1, 6)));
	servers.admin("00005|3|85|");
	await("live nominal", () -> p.getValueAt(r, 4).equals("136,000.00"));
    }

    @Test
    public void t07_settlementInstructionIsAcknowledged() throws Exception {
	settlementUI s = a._ow.mySettle;
	// The page's bank list holds four banks.
	assertEquals(4, (int) edt(() -> s.bank.getItemCount()));
	edt(() -> { s.bank.setSelectedIndex(1); s.account.setText("123-456"); s.amount.setText("1000"); return null; });
	click(s.sendButton);
	await("acknowledged", () -> s.message.getText().contains("Accepted"));
    }

    @Test
    public void t08_rejectedOrderShowsItsReason() throws Exception {
	// The server rejects symbol 99999. The dialog shows its reason and history row 3, the fourth
	// order, becomes "Reje".
	order("99999", "1", "1", false, false);
	assertTrue(dialog().contains("Unknown symbol 99999"));
	await("Reje", () -> a._ow.myOrderHist._model.getValueAt(3, 6).equals("Reje"));
    }

    @Test
    public void t09_orderLinesAreEncryptedOnTheWire() throws Exception {
	StringWriter wire = new StringWriter();
	PrintWriter real = a.ordsvc._out;
	// Copies each print and flush to the real writer, so the order still reaches the server while
	// the text is captured.
	a.ordsvc._out = new PrintWriter(wire) {
	    public void print(String s) { super.print(s); real.print(s); }
	    public void flush() { super.flush(); real.flush(); }
	};
	order("5", "84", "400", false, false);
	// Five rows: three from t03, the rejection from t08 and this order.
	await("order back", () -> a._ow.myOrderHist._model.getRowCount() == 5);
	// Exactly one line must have been sent: tag 22 holds Base64 text, and the order's plain fields
	// never appear.
	assertTrue(wire.toString().matches("120\\|22\\|[A-Za-z0-9+/=]+\\|\n"));
    }

    @Test
    public void t10_passwordChangeTakesEffectAtTheNextLogin() throws Exception {
	AcctInfo acct = a._ow.myAcctInfo;
	// Three attempts in turn: mismatched new passwords, a wrong old password, then a valid change.
	edt(() -> { acct.oldPwd.setText("demo123"); acct.newPwd.setText("n1"); acct.repeatPwd.setText("n2"); return null; });
	click(acct.changeButton);
	await("mismatch", () -> acct.message.getText().equals("The new passwords do not match."));
	edt(() -> { acct.oldPwd.setText("bad"); acct.repeatPwd.setText("n1"); return null; });
	click(acct.changeButton);
	await("wrong old", () -> acct.message.getText().equals("Old password is not correct"));
	edt(() -> { acct.oldPwd.setText("demo123"); return null; });
	click(acct.changeButton);
	await("changed", () -> acct.message.getText().equals("Your password has been changed."));
	// After logout the old password must be refused and the new one accepted, which shows the
	// change was kept by the server.
	click(a._mw._logoutBut);
	await("logged out", () -> a._login.isVisible());
	login(a, "demo", "demo123");
	await("old refused", () -> a._login.message.getText().equals("Invalid user ID or password"));
	login(a, "demo", "n1");
	await("order panels", () -> a._ow.isVisible() && a._mw.isVisible());
    }

    @Test
    public void t11_refusedPassportGivesVerifyFailed() throws Exception {
	// Verifying with a forged passport must give the dialog, hide both order panels and bring back
	// the login panel.
	javax.swing.SwingUtilities.invokeLater(() -> a.ordsvc.verify("demo", "forged"));
	assertEquals("Verify Failed. Please login to our system again!", dialog());
	await("login panel", () -> a._login.isVisible() && !a._ow.isVisible() && !a._mw.isVisible());
    }
}

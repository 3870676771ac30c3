/*
 * Tests single rules directly on their classes, without an applet. The English bundle is installed
 * once, and a shared recorder collects every raw line as it is and every parsed message as
 * command:subject. The order check in the secure client test runs over a local socket against a
 * peer thread that plays the server's side of the key exchange.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Vector;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Document;

import netscape.javascript.JSObject;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The rules the jobs rest on, each through the class that holds it.
 */
public class RulesTest {
    /**
     * Filled by recorder. The dispatcher test compares it against the exact lines it expects to be
     * delivered.
     */
    static Vector<String> got = new Vector<String>();
    static msgListener recorder = new msgListener() {
	public void process(String s) { got.add(s); }
	// Records the command and the subject taken from the handle, e.g. "image:00005".
	public void processMsg(DDSMessage m) { got.add(m.getCommand() + ":" + Dispatcher.getSubj(m.getHandle())); }
    };

    @BeforeClass
    public static void english() {
	// Both bundles are set to English so every getString call in these tests resolves.
	Common.engres = Common.currentres = new GUIResources_en();
    }

    @Test
    public void dispatcherRoutesLinesByViewSystemAndOrderKey() {
	Dispatcher.Nregister("7", "quote", recorder);
	Dispatcher.register("0", "system", recorder);
	Dispatcher.register("", "book", recorder);
	// The handle built for view "7", subject "quote" and code 00005 yields the sub ID "quote7",
	// under which the recorder was registered.
	String handle = Dispatcher.format("7", "DDS7", "quote", "00005");
	assertEquals("quote7", Dispatcher.getSubID(handle));
	new Dispatcher().process("image|" + handle + "|3|84|");
	new Dispatcher().process("image|system|5|1|");
	// No listener is registered for "other7", so this line is dropped. Only the three other lines
	// reach got.
	new Dispatcher().process("update|$$DDS7_other7_X|3|1|");
	new OrderDispatch().process("book|12|5|1|");
	assertEquals(Arrays.asList("image:00005", "image|system|5|1|", "book|12|5|1|"), got);
    }

    @Test
    public void ddsMessageReadsTagValuePairs() {
	// After command and handle the fields pair up as tag and value: 3, -48 and 33 give size 3, and
	// an absent tag 31 gives null.
	DDSMessage m = new DDSMessage("update|h_1|3|84.5|-48|-0.4|33|10:15:00|");
	assertEquals("update", m.getCommand());
	assertEquals("h_1", m.getHandle());
	assertEquals("-0.4", m.get(-48));
	assertNull(m.get(31));
	assertEquals(3, m.size());
    }

    @Test
    public void commonFormatsSizesAndOrderText() {
	// 2500000 becomes "2.5M" and 12345 becomes "12K". With the extra flag the number is grouped in
	// full, and zero gives "".
	assertEquals("2.5M", Common.amsSizeString("2500000", true));
	assertEquals("12K", Common.amsSizeString("12345", true));
	assertEquals("1,234,567", Common.amsSizeString("1234567", true, true));
	assertEquals("", Common.amsSizeString("0", true, true));
	assertEquals("", Common.chopZero("0.00"));
	assertEquals(3, Common.searchDecimal("12.345"));
	assertEquals(-1, Common.searchDecimal("12"));
	assertEquals("1234567", Common.removeComma("1,234,567"));
	assertEquals("Reje", Common.orderStatus("-1"));
	assertEquals("6", Common.orderStatus("6"));
	assertEquals("Sell", Common.orderType("1"));
	assertEquals("-", Common.orderType("x"));
    }

    @Test
    public void quoteModelSharesDecimalsAndSignsTheChange() {
	// Tag 3 holds the price, 31 the previous close and -48 the change. FormatString gives 84.5 the
	// two decimals of 83.95, making "84.50", and the change gains a sign: "+0.55", then "-1.20".
	QuoteModel m = new QuoteModel();
	m.set(3, "84.5");
	m.set(31, "83.95");
	m.set(-48, "0.55");
	m.FormatString();
	assertEquals("84.50", m.getValueAt(4, 1));
	assertEquals("+0.55", m.getValueAt(7, 1));
	m.set(-48, "-1.2");
	m.FormatString();
	assertEquals("-1.20", m.getValueAt(7, 1));
	m.set(-48, "0");
	assertEquals("+0.00", m.getValueAt(7, 1));
	assertTrue(m.getPrice() > m.getPCls());
    }

    @Test
    public void qidModelFillsColumnsAndPadsBrokers() {
	// Five values fill column 0 down its rows and overflow into column 1. Plain numbers are padded
	// to four digits ("0007", "0099"), while signed ones stay as given.
	QIDModel m = new QIDModel(8, 2);
	m.set("7,-1,1234,+5,99");
	assertEquals("0007", m.getValueAt(0, 0));
	assertEquals("-1", m.getValueAt(1, 0));
	assertEquals("+5", m.getValueAt(3, 0));
	assertEquals("0099", m.getValueAt(0, 1));
	assertEquals("", m.getValueAt(1, 1));
    }

    @Test
    public void priceAlertFiresOnlyWhenATargetIsCrossed() {
	// Lower target 80, upper target 90. 85 lies between them, so there is no alert. Exactly 80
	// sets the lower flag, and 90.5 sets the upper flag and shows the dialog.
	PriceAlert pa = new PriceAlert("9", null, "pa9");
	pa._model.setValueAt("80", 0, 4);
	pa._model.setValueAt("90", 0, 5);
	pa.Compare("00005", 85, 0, "");
	assertFalse(myAlertDialog.isShown());
	pa.Compare("00005", 80, 0, "");
	assertEquals(1, pa._model.getAlert('l', 0));
	assertEquals(0, pa._model.getAlert('u', 0));
	pa.Compare("00005", 90.5, 0, "");
	assertEquals(1, pa._model.getAlert('u', 0));
	assertTrue(myAlertDialog.isShown());
	myAlertDialog.close();
	pa.processMsg(new DDSMessage("error|$$DDS9_pa9_00005|100|Unknown subject|"));
    }

    @Test
    public void tableSorterOrdersNumbersWrittenWithCommas() {
	// The column claims String, yet the order must be numeric with commas ignored. Text order
	// would give "1,200", "80", "950".
	TableSorter s = new TableSorter(new DefaultTableModel(new Object[][] {{"950"}, {"1,200"}, {"80"}}, new Object[] {"P"}) {
	    public Class getColumnClass(int c) { return String.class; }
	});
	s.sortByColumn(0, true);
	assertEquals(Arrays.asList("80", "950", "1,200"), Arrays.asList(s.getValueAt(0, 0), s.getValueAt(1, 0), s.getValueAt(2, 0)));
	s.sortByColumn(0, false);
	assertEquals("1,200", s.getValueAt(0, 0));
    }

    @Test
    public void validationCleansSymbolsAndPrices() {
	validation v = new validation();
	assertEquals("00005", v.checkSymbol(" 5 "));
	assertEquals("HSIZ6", v.checkSymbol("hsiz6"));
	assertEquals("", v.checkSymbol(""));
	assertEquals("1234.5", v.checkPrice("1,234.5"));
	assertEquals("", v.checkPrice("-3"));
	assertEquals("", v.checkPrice("abc"));
    }

    @Test
    public void spreadStepsByItsBand() {
	// The image lists band limits with their steps: up to 0.25 by 0.001, up to 0.5 by 0.005, up to
	// 10 by 0.01. At a limit, an up tick uses the band above (0.25 → 0.255) and a down tick the
	// band below (0.25 → 0.249).
	new Spread("9", null, "sp9").processMsg(new DDSMessage("image|h|1|0.25|2|0.001|3|0.5|4|0.005|5|10|6|0.01|"));
	assertEquals("0.255", Spread.UpTick(0.25, 3));
	assertEquals("0.249", Spread.DownTick(0.25, 3));
	assertEquals("10", Spread.UpTick(9.99, 2));
	assertEquals("9.99", Spread.DownTick(10, 0));
    }

    @Test
    public void commaTextFieldGroupsDigitsAndKeepsTypedDecimals() throws Exception {
	CommaTextField f = new CommaTextField(12);
	Document d = f.getDocument();
	// Typing one character at a time, as a user would, groups the digits only in the displayed
	// text. getText returns them without commas.
	for (char c : "1234.5".toCharArray())
	    d.insertString(d.getLength(), String.valueOf(c), null);
	assertEquals("1,234.5", d.getText(0, d.getLength()));
	assertEquals("1234.5", f.getText());
    }

    @Test
    public void printTablePutsTheNoteUnderItsRow() throws Exception {
	// Row 1's note goes into its own row under it, and its first cell spans both rows. Row 2's "-"
	// note adds no row, and the title is HTML-escaped.
	JTable t = new JTable(new DefaultTableModel(new Object[][] {{"1", "late"}, {"2", "-"}}, new Object[] {"No", "Note"}));
	PrintTable.init(null);
	PrintTable.print(t, "<T>");
	String page = new String(Files.readAllBytes(JSObject.lastPage.toPath()), "UTF-8");
	assertTrue(page.contains("<title>&lt;T&gt;</title>"));
	assertTrue(page.contains("<td rowspan=2 nowrap>1</td></tr><tr><td colspan=12>Note: late</td>"));
	assertTrue(page.contains("<tr><td nowrap>2</td></tr>"));
    }

    @Test
    public void secureClientEncryptsOnlyWhenTheServerTakesTheKey() throws Exception {
	// Seeded primes give the same 1024-bit RSA key on every run, and d lets the test recover the
	// key that the client sends.
	BigInteger p = BigInteger.probablePrime(512, new java.util.Random(1)), q = BigInteger.probablePrime(512, new java.util.Random(2));
	BigInteger n = p.multiply(q), e = BigInteger.valueOf(65537);
	BigInteger d = e.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
	// Answer "111|" accepts the key, so the order must arrive encrypted. "112|" refuses it, so the
	// order must arrive as plain text.
	for (String answer : new String[] {"111|", "112|"}) {
	    ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
	    String[] seen = new String[3];
	    Thread peer = new Thread(() -> {
		try (Socket s = ss.accept()) {
		    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
		    seen[0] = in.readLine();
		    // Sends the modulus in tag 10 and the exponent in tag 11, both in hexadecimal.
		    out.println("101|10|" + n.toString(16) + "|11|" + e.toString(16) + "|");
		    // The "-|" prefix supplies a dummy command so the line's first field is read as the
		    // handle and tags start after it. The client's encrypted key comes in tag 21.
		    seen[1] = new DDSMessage("-|" + in.readLine()).get(21);
		    out.println(answer);
		    seen[2] = in.readLine();
		} catch (Exception x) {
		}
	    });
	    peer.start();
	    SecureClient c = new SecureClient(recorder, "t");
	    c.connect("127.0.0.1", ss.getLocalPort());
	    c.send("ORD|cancel|6|1|\n");
	    peer.join(5000);
	    c.disconnect();
	    ss.close();
	    assertEquals("100|", seen[0]);
	    if (answer.equals("112|")) {
		assertEquals("ORD|cancel|6|1|", seen[2]);
		continue;
	    }
	    // Decrypts the key with d and keeps its last 16 bytes, since toByteArray may add a leading
	    // sign byte.
	    byte[] k = new BigInteger(seen[1], 16).modPow(d, n).toByteArray();
	    Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
	    aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(k, k.length - 16, k.length), "AES"));
	    // Tag 22 carries the Base64 of the AES/ECB ciphertext, which must decrypt to the exact
	    // order line without its newline.
	    String b64 = new DDSMessage("-|" + seen[2]).get(22);
	    assertEquals("ORD|cancel|6|1|", new String(aes.doFinal(Base64.getDecoder().decode(b64)), "UTF-8"));
	}
    }
}

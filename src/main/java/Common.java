/*
 * Shared application state and helpers: colour and font constants, protocol codes, resource
 * bundles, two listener registries and the formatting routines used for order and size display.
 * Translate and CleanUp walk their registries in registration order, calling each listener in
 * turn. The copy methods write bid or ask values into order-entry fields, so the matching
 * add…Listener calls must come before them, or most writes are skipped. All fields and most
 * methods are static, so every caller shares one copy of this state.
 */
import javax.swing.JTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class Common
{

    public static boolean IsEncrypt = true;
    public static String version = "1.2.2";
    public static String CompanyName = "Sample Trading Co.";
    public static Color bidColor = new Color(45,45,140);
    public static Color askColor = new Color(180,60,60);
    public static Color bgColor = new Color(220,220,220);
    public static Color darkgreen = new Color(0,70,60);
    public static Color lightblue = new Color(160,200,240);
    public static Color lightred = new Color(240,200,240);
    public static Color lightgrey = new Color(240,240,240);
    public static Color lightblue2 = new Color(200,230,250);
    public static Color green = new Color(0,130,0);
    /**
     * Built with new String(), so this is a separate instance that equals "" but is not the same
     * object as the "" literal.
     */
    public final static String blank = new String();
    public static Font Courier11 = new Font("Courier",Font.PLAIN,11);
    public static Font Courier12 = new Font("Courier",Font.PLAIN,12);
    public static Font Dialog10 = new Font("Dialog",Font.PLAIN,10);
    public static Font Dialog11 = new Font("Dialog",Font.PLAIN,11);
    public static Font Dialog11B = new Font("Dialog",Font.BOLD,11);
    public static Font Dialog13 = new Font("Dialog",Font.PLAIN,13);
    public static Font Dialog13B = new Font("Dialog",Font.BOLD,13);
    public static Font Dialog14 = new Font("Dialog",Font.PLAIN,14);
    public static Font Dialog14B = new Font("Dialog",Font.BOLD,14);
    public static Font Dialog12 = new Font("Dialog",Font.PLAIN,12);
    public static Font Dialog12B = new Font("Dialog",Font.BOLD,12);
    public final static int pwidth = 600, pheight = 150;
    public final static int newswidth = 600, newsheight = 300;
    public final static int[] OHRange = {1,2};

    public static ResourceBundle engres = null;
    public static ResourceBundle chinres = null;
    /**
     * Copies the value engres holds at class initialisation, which is null, so currentres starts
     * null and does not follow later assignments to engres.
     */
    public static ResourceBundle currentres = engres;
    public static int lang = 1;

    //*****************************************
    // Op codes
    //*****************************************
    public final static int OC_PUBKEY_REQUEST =	100;
    public final static int OC_PUBKEY_REPLY =	101;
    public final static int OC_CIPHERKEY_SET =	110;
    public final static int OC_CIPHERKEY_OK =	111;
    public final static int OC_SECURITY_OFF =	112;

    public final static int OC_ENCRYPTED_MSG =	120;
    //*****************************************
    // Field IDs
    //*****************************************
    public final static int FID_PUBKEY_N =	10;
    public final static int FID_PUBKEY_E = 	11;
    public final static int FID_CIPHER_ID =	20;
    public final static int FID_ENCRYPTED_CIPHERKEY =	21;
    public final static int FID_ENCRYPTED_MSG =	22;

    public static boolean ready = false;
    public static URL codeBase;

    /**
     * Static and shared by every Common instance; duplicates are allowed, so a listener added
     * twice is called twice, and removeElement drops only its first occurrence.
     */
    private static Vector	_listener = new Vector();

    public static void addTranslateListener(Translate l)
    {
	_listener.addElement(l);
    }
    public static void removeTranslateListener(Translate l)
    {
	_listener.removeElement(l);
    }
    /**
     * An instance method even though it only reads the static list; any exception a listener
     * throws is swallowed so the remaining listeners still run.
     */
    public void Translate()
    {
	for (int i = 0 ; i < _listener.size() ; i++)
	{
	    Translate l = (Translate) _listener.elementAt(i);
	    try {
		l.translate();
	    } catch (Exception e) {}
	}
    }

    private static Vector _cleaner = new Vector();

    public static void addCleaner(Cleaner l)
    {
	_cleaner.addElement(l);
    }
    public static void removeCleaner(Cleaner l)
    {
	_cleaner.removeElement(l);
    }
    /**
     * Runs every registered Cleaner in registration order; a failing one is skipped without
     * stopping the loop.
     */
    public void CleanUp()
    {
	for (int i = 0 ; i < _cleaner.size() ; i++)
	{
	    Cleaner l = (Cleaner) _cleaner.elementAt(i);
	    try {
		l.cleaning();
	    } catch (Exception e) {}
	}
    }

    /**
     * Maps numeric status codes to four-letter labels, "0" to an empty string, and returns any
     * other code unchanged, for example "6" stays "6"; a null argument throws at the first equals.
     */
    public static String orderStatus(String s)
	{
	if (s.equals("1"))
	    s="Pend";
	else if (s.equals("2"))
	    s="Part";
	else if (s.equals("3"))
	    s="Comp";
	else if (s.equals("4"))
	    s="Canc";
	else if (s.equals("5"))
	    s="Inac";
	else if (s.equals("7"))
	    s="Conf";
	else if (s.equals("-1"))
	    s="Reje";
	else if (s.equals("0"))
	    s="";
	else if (s.equals("-100"))
	    s="Queu";
	return s;
    }
    /**
     * "0" gives "Buy", "1" gives "Sell", and any other value, including an empty string, gives
     * "-".
     */
    public static String orderType(String s)
    {
	    if (s.compareTo("0")==0)
		return "Buy";
	    else if (s.compareTo("1")==0)
		return "Sell";
	    else return "-";
    }

    /**
     * Resolves ResName relative to the class of c and returns null after printing a numbered
     * message to standard error when the resource is missing, cannot be read, or fails to close.
     */
    public static Image getImageIcon(String ResName, Component c)
    {
	// get an inputstream to the resource
	InputStream istream = c.getClass().getResourceAsStream(ResName);

	if(istream== null)
	{
	    System.err.println("001: Error. "  + ResName + " file missing");
	    return null;
	}
	byte[] buffer;
	try
	{
	    // available() can underreport in a compressed archive, so the stream is read to its end.
	    buffer = istream.readAllBytes();
	}
	catch (IOException e)
	{
	    System.err.println("002: Error. " + ResName + " size count error");
	    return null;
	}
	// A close failure discards the bytes already read and also returns null.
	try
	{
	    istream.close();
	}
	catch (Exception e)
	{
	    System.err.println("003: Error. " + ResName + " read error");
	    return null;
	}
	return (Toolkit.getDefaultToolkit().createImage(buffer));
    }
    /**
     * Any value that parses to zero, such as "0.00" or "-0", becomes empty; text that is not a
     * number, such as "abc", is returned as given.
     */
    static public String chopZero(String s)
	{
    	try {
    		if (Double.valueOf(s).doubleValue()==0)
    		    return "";
    		else
    		    return s;
    	} catch (NumberFormatException e) {
    	    return s;
    	}
    }
    static public int searchDecimal(String sdata)
    {
	int k=sdata.indexOf(".");
	// Returns digits after the point, e.g. "12.345" gives 3 and ".5" gives 1; with no point it
	// returns -1.
	if (k>=0)

	    k=sdata.length()-k-1;
	return k;
    }
    /**
     * Empty input gives an empty string; zero is blanked only when both flags are true; otherwise
     * the value is grouped with up to three decimals, for example "1234567.8900" becomes
     * "1,234,567.89". Non-numeric input throws NumberFormatException, which is not caught here.
     */
    static public String amsSizeString(String data,boolean kill_data0,boolean zero_mode)
    {
            String format="",resData="";
	double size;
	if (!data.equals(""))
	{
	    size=Double.valueOf(data).doubleValue();
	    if (kill_data0 && zero_mode)
	    {
		if (size==0)
		    resData="";
		else
		{
                   format = "###,###,##0.###";
		   resData = new DecimalFormat(format).format(size);
		}
	    }
	    else
	    {
		format = "###,###,##0.###";
		resData = new DecimalFormat(format).format(size);
	    }
	}
	return resData;
    }
    /**
     * Scales by thousands into K, M or B, then picks a pattern by the scaled size and the flag:
     * "2000" gives 2, so "2K" when decimalplace is true and "2.0K" when false; "25000" gives "25K"
     * or "25.0K". Zero gives an empty string, non-numeric text is returned unchanged, and
     * negatives skip scaling, so "-1500" gives "-1,500" when decimalplace is true.
     */
    static public String amsSizeString(String data,boolean decimalplace)
    {
	if (data.length()>0)
	{
	    String format="";
	    String rDec="";
	    double decBid=0;
	    try {
	    	decBid=Double.valueOf(data).doubleValue();
	    } catch(NumberFormatException e) {
		    rDec = data;
		    return rDec;
	    }
	    if (decBid>=1000 && decBid<1000000)
	    {
		rDec="K";
		decBid=decBid/1000;
	    }
	    else if (decBid>=1000000 && decBid<1000000000)
	    {
		rDec="M";
		decBid=decBid/1000000;
	    }
	    else if (decBid>=1000000000)
	    {
		rDec="B";
		decBid=decBid/1000000000;
	    }
	    if (decBid>0 && decBid<10)
	    {
		if (decimalplace)
		    format = "##,##0.##";
		else
		    format = "##,##0.0##";
		data = new DecimalFormat(format).format(decBid);
	    }
	    else if (decBid == 0)
		data = "";
	    else
	    {
		    if (decimalplace)
			format = "###,###,###";
		    else
			format = "###,###,###.0##";
		    data = new DecimalFormat(format).format(decBid);
	    }
	    data = data + rDec;
	    return data;
	}
	else
	    return "";
    }
    /**
     * StringTokenizer skips empty tokens, so every comma is dropped: "1,234,567" gives "1234567"
     * and ",," gives "".
     */
    static public String removeComma(String sdata)
    {
	StringTokenizer stok = new StringTokenizer(sdata,",");
	StringBuffer sb = new StringBuffer();
	while (stok.hasMoreTokens())
	    sb=sb.append(stok.nextToken());
	return sb.toString();
    }
    /**
     * Each holds one field; registering again replaces the previous field rather than adding to
     * it.
     */
    private static JTextField _price,_symbol,_quant;
    public static void addPriceListener(JTextField jtf)
    {
	_price = jtf;
    }
    public static void addSymbolListener(JTextField jtf)
    {
	_symbol=jtf;
    }
    public static void addQuantListener(JTextField jtf)
    {
	_quant=jtf;
    }

    static public void copyBidprice(String bsym,int bquant, double bprice,int dec_place)
    {
	// Only when quantity and decimal places are both negative and the symbol is empty is the raw
	// price written with String.valueOf.
	if (bquant<0 && dec_place<0 && bsym.length()<1)
	    _price.setText(String.valueOf(bprice));
	else
	{
	    // A negative quantity writes the string Spread.DownTick returns and leaves the quantity
	    // field alone.
	    if (bquant<0)
	    {
		if (_price!=null)
		    _price.setText(Spread.DownTick(bprice,dec_place));
	    }
	    else
	    {
		// A positive price is written with at most three decimals, so 12.3450 shows as "12.345";
		// zero or negative clears the field, and a zero quantity clears the quantity field.
		if (_price!=null && bprice > 0)
		    _price.setText((new DecimalFormat("0.###")).format(bprice));
		else if (_price!=null && bprice<=0)
		    _price.setText("");
		if (_quant!=null && bquant > 0)
		    _quant.setText(String.valueOf(bquant));
		else if (_quant!=null && bquant==0)
		    _quant.setText("");
	    }
	}

	if (_symbol!=null) _symbol.setText(String.valueOf(bsym));
    }
    static public void copyAskprice(String asym,int aquant,double aprice,int dec_place)
    {
	// Mirrors copyBidprice, but ticks up only for a positive price and writes the symbol only when
	// it is non-empty.
	if (aquant<0 && dec_place<0 && asym.length()<1)
	    _price.setText(String.valueOf(aprice));
	else
	{
	    if (aquant<0)
	    {
		if (_price!=null && aprice>0)
		    _price.setText(Spread.UpTick(aprice,dec_place));
	    }
	    else
	    {
		if (_price!=null && aprice > 0)
		    _price.setText((new DecimalFormat("0.###")).format(aprice));
		else if (_price!=null && aprice<=0)
		    _price.setText("");
		if (_quant!=null && aquant > 0)
		    _quant.setText(String.valueOf(aquant));
		else if (_quant!=null && aquant==0)
		    _quant.setText("");
	    }
	}
	if (_symbol!=null && asym.length()>0) _symbol.setText(String.valueOf(asym));
    }
}

/*
 * Builds a symbol-to-name lookup table from '|'-separated pairs of text, read either from a URL or
 * from a resource found through this class. Both loaders start a fresh table, so each load
 * discards what the previous one held. getName then answers lookups against whatever was loaded
 * last.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**	
	Loads a table of '|'-separated symbol/name pairs
	from a URL or a class resource
*/
public class URLDemo {

	Hashtable tb;
	Hashtable ctb;
	
	public void getFile(URL url) {
		if (url == null) {
			return;
		}

		try {
			tb = new Hashtable();
			ctb = new Hashtable();
			
			InputStream is = url.openStream();
			// Decoding uses Java's "Unicode" charset, which reads 16-bit text and takes its byte
			// order from a leading byte-order mark.
			BufferedReader br = new BufferedReader(new InputStreamReader(is,"Unicode"));
			String record = null;
			
			while ((record = br.readLine()) != null) {
				if (record.compareTo("|") == 0 || record.compareTo(" |") == 0) {
					// ignore ending |
				}
				else {
					// Tokens are taken in pairs, symbol then name: "A|Apple|B|Bank" stores two
					// entries. In "A|Apple|C" the lone C makes the second nextToken throw, the
					// empty catch drops it and the loop ends. A repeated symbol overwrites the
					// earlier name.
					StringTokenizer st = new StringTokenizer(record,"|");
					
					while (st.hasMoreTokens()) {
						try {
							String symbol = st.nextToken();
							String name= st.nextToken();
							symbol = symbol.trim();
							name= name.trim();
							
							if (symbol.length() > 0 && name.length() > 0) {
								tb.put(symbol,name);
							}
						}
						catch (Exception e){}
					}
				}
			}
			br.close();
		}
		catch (MalformedURLException e) {
			System.err.println("Invalid URL");
		}
		catch (IOException e) {
			System.err.println("I/O Error - " + e);
		}
	}
	
	public void getResourceFile(String s) {
		try {
			tb = new Hashtable();
			ctb = new Hashtable();
			
			InputStream is = this.getClass().getResourceAsStream(s);
			BufferedReader br = new BufferedReader(new InputStreamReader(is,"Unicode"));
			String record = null;
			
			while ((record = br.readLine()) != null) {
				if (record.compareTo("|") == 0 || record.compareTo(" |") == 0) {
					// ignore ending |
				}
				else {
					StringTokenizer st = new StringTokenizer(record,"|");
					
					while (st.hasMoreTokens()) {
						try {
							String symbol = st.nextToken();
							String name= st.nextToken();
							symbol = symbol.trim();
							name= name.trim();
							
							if (symbol.length() > 0 && name.length() > 0) {
								tb.put(symbol,name);
							}
						}
						catch (Exception e){}
					}
				}
			}
			br.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns an empty string rather than null for a symbol that was never loaded.
	 */
	public String getName(String key) {
		Object name = tb.get(key);
		if (name != null) {
			return name.toString();
		}
		else {
			return "";
		}
	}
}

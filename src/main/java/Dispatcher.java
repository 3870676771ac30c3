/*
 * Routes incoming message strings to listeners kept in two tables keyed by prefix plus key. A
 * listener from register receives the raw string and takes priority; otherwise a listener from
 * Nregister receives a parsed DDSMessage. The key is the second "_" token of the second "|" field,
 * so "x|quote_AB_9|…" routes to "AB". Strings with no key that contain "system" after their first
 * character go to the "system0" entry. format builds the outgoing string from the handle set by
 * setHandle and the account's user ID.
 */
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Dispatcher implements msgListener {
    protected static msgListener _pp = null;

    private static Hashtable	_store = null;
    private static Hashtable	_nstore = null;

    static String handle = "";

    public static void register(String key,String prefix,msgListener m)
    {
	String combi = prefix + key;

	if (_store==null) _store = new Hashtable();
	_store.put(combi,m);
    }
    public static void Nregister(String key,String prefix,msgListener m)
    {
	String combi = prefix + key;

	if (_nstore==null) _nstore = new Hashtable();
	_nstore.put(combi,m);
    }

    public static String format(String acc, String part,String msgStr,String code)
    {
	String uid = "";
	Login login = Context.getLoginContext(acc);

	if (login!=null)
	    uid = login.getUserID();

	// For example handle "h", uid "u", part "p", msgStr "m", acc "7" and code "c" give
	// "h$u$p_m7_c"; with no login context uid stays empty.
	return handle + "$" + uid + "$" + part + "_" + msgStr + acc + "_" + code;
    }
    public static void setHandle(String s)
    {
	handle = s;
    }

    public void processMsg(DDSMessage msg)
    {
    }

    public void process(String s)
    {
	if (_store!=null)
	{
	    String key = getKey(s);
	    if (key != null && key.length()> 0)
	    {
		try {
		    msgListener l = (msgListener) _store.get(key);
		    if (l!=null)
			l.process(s);
		    else
		    {
			msgListener m = (msgListener) _nstore.get(key);
			if (m==null) return;
			DDSMessage msg = new DDSMessage(s);
			m.processMsg(msg);
		    }
		} catch (Exception e) {
		}
	    }
	    else
	    {
		// the msg is a system broadcast msg
		int row = s.indexOf("system");

		// indexOf returns 0 when "system" starts the string, so that case is not routed.
		if (row>0)
		{
		    msgListener l = (msgListener) _store.get("system0");
		    if (l!=null)
			l.process(s);
		    else
		    {
			// key is null or empty here, so the broadcast listener is looked up by the system key.
			msgListener m = (msgListener) _nstore.get("system0");
			if (m!=null)
			    m.processMsg(new DDSMessage(s));
		    }
		}
	    }
	}
    }

    public String getKey(String s)
    {
	try {
	    StringTokenizer stok = new StringTokenizer(s,"|");
	    // discard the first token
	    stok.nextToken();
	    String sub = stok.nextToken();
	    return getSubID(sub);
	} catch (Exception e) {
	}
	return null;
    }

    public static String getSubID(String subj)
    {
	StringTokenizer stok = new StringTokenizer(subj,"_");
	int count = stok.countTokens();

	String aStr = null;
	// discard the first token
	if (count >0)
	{
	    stok.nextToken();
	    count--;
	}
	// get the subID
	if (count >0)
	    aStr = stok.nextToken();
	return aStr;
    }
    /**
     * Returns the third "_" token, so "quote_AB_9" gives "9", or null when there are fewer than
     * three.
     */
    public static String getSubj(String subj)
    {
	StringTokenizer stok = new StringTokenizer(subj,"_");
	int count = stok.countTokens();

	String aStr = null;
	// discard the first two tokens
	if (count >0)
	{
	    stok.nextToken();
	    count--;
	}
	if (count >0)
	{
	    stok.nextToken();
	    count--;
	}
	if (count >0)
	    aStr=stok.nextToken();
	return aStr;
    }
}

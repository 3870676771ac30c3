import java.util.Hashtable;

/**
 * What the applets on one page share: their instance numbers, their logins and the session.
 */
public class Context {
    private static int _instance = 0;
    private static Hashtable _login = new Hashtable();
    /**
     * An empty session means none. Login sets it on success, and logoutSSM resets it to empty.
     */
    private static String _session = "";

    /**
     * Synchronized so two applets starting together never get the same number. Numbers start at
     * "0".
     */
    public static synchronized String getNextInstanceNum() {
	return String.valueOf(_instance++);
    }

    public static void addLoginContext(String instance, Login l) {
	_login.put(instance, l);
    }

    public static Login getLoginContext(String instance) {
	return (Login) _login.get(instance);
    }

    public static String getSession() {
	return _session;
    }

    public static void setSession(String s) {
	_session = s;
    }
}

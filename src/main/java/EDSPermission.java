/**
 * Whether the user logged in through an applet instance may see a market's data.
 */
public class EDSPermission {
    public static boolean check(String instance, String exch) {
	Login l = Context.getLoginContext(instance);
	if (l == null) return false;
	// The commas match whole entries only, so "HK" does not match a privilege "HKFE".
	return ("," + l.getPrivilege() + ",").indexOf("," + exch + ",") >= 0;
    }
}

import javax.swing.JOptionPane;

import java.util.Vector;

/**
 * Takes the quote server's system lines: an accepted session starts the subscriptions, and a
 * text message is shown to the user.
 */
public class SysmessHandler implements msgListener {
    private static Vector _verify = new Vector();
    private static boolean _disconnPrompt = false;

    public SysmessHandler(String instance, String name) {
	Dispatcher.register(instance, name, this);
    }

    public static void addVerifyListener(Verified v) {
	_verify.addElement(v);
    }

    public static boolean hasDisConnPrompt() {
	return _disconnPrompt;
    }

    public static void setDisConnPrompt() {
	_disconnPrompt = true;
    }

    static void clearDisConnPrompt() {
	_disconnPrompt = false;
    }

    public void process(String s) {
	processMsg(new DDSMessage(s));
    }

    public void processMsg(DDSMessage msg) {
	// Tag 5 set to "1" starts the subscriptions of every Verified, in the order they were added.
	if ("1".equals(msg.get(5)))
	    for (int i = 0; i < _verify.size(); i++)
		((Verified) _verify.elementAt(i)).startSubscribe();
	// The dialog is modal and blocks the event thread until dismissed. One message can do both
	// things.
	if (msg.get(100) != null)
	    JOptionPane.showMessageDialog(null, msg.get(100));
    }
}

/**
 * Dispatcher for the order server: its lines are keyed by their first field, and the exchange
 * status lines go to the status bar.
 */
public class OrderDispatch extends Dispatcher {

    public void process(String s) {
	// Exchange status lines are taken first and never reach registered listeners.
	if (s.indexOf("|handle_exch|") >= 0)
	    Exchstatus.updateStatus(new DDSMessage(s));
	else
	    super.process(s);
    }

    public String getKey(String s) {
	int i = s.indexOf("|");
	// A line without "|" is its own key.
	return (i < 0) ? s : s.substring(0, i);
    }
}

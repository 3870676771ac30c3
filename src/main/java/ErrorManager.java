import javax.swing.JOptionPane;

/**
 * Shows the quote server's system errors, such as a refused session.
 */
public class ErrorManager implements msgListener {

    public ErrorManager() {
	Dispatcher.register("", "error", this);
    }

    public void process(String s) {
	processMsg(new DDSMessage(s));
    }

    public void processMsg(DDSMessage msg) {
	// Only system_error lines that carry a text in tag 100 are shown. Other error lines are
	// ignored.
	if (msg.getHandle().equals("system_error") && msg.get(100) != null)
	    JOptionPane.showMessageDialog(null, msg.get(100));
    }
}

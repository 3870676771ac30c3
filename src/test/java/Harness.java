import java.applet.Applet;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.Assert.fail;

/**
 * Starts the stand-in servers on free ports and an applet from its page, and drives Swing as a
 * user would.
 */
class Harness {
    static StubServers servers;
    static AppletViewer viewer;

    static Applet start(String page, String... params) throws Exception {
	servers = new StubServers("stubs/data");
	// Port 0 lets each server take a free port; ports() gives the actual ones.
	servers.start(0, 0, 0, 0);
	int[] p = servers.ports();
	viewer = new AppletViewer("web/" + page);
	// These names must be in the same order as the ports from ports().
	String[] ports = {"sport", "rport", "fport", "oport"};
	for (int i = 0; i < 4; i++)
	    viewer.params.put(ports[i], String.valueOf(p[i]));
	// Extra parameters come in name and value pairs, with names lower-cased as the page's
	// parameters are.
	for (int i = 0; i < params.length; i += 2)
	    viewer.params.put(params[i].toLowerCase(), params[i + 1]);
	return viewer.run();
    }

    static <T> T edt(Callable<T> c) throws Exception {
	// invokeAndWait throws when called on the dispatch thread, so the call is run directly there.
	if (SwingUtilities.isEventDispatchThread()) return c.call();
	FutureTask<T> t = new FutureTask<T>(c);
	SwingUtilities.invokeAndWait(t);
	// An exception from c comes back wrapped in an ExecutionException.
	return t.get();
    }

    static void await(String what, Callable<Boolean> c) throws Exception {
	// Polls every 50 ms for up to 10 s, and each check runs on the dispatch thread.
	for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
	    if (edt(c)) return;
	fail("timed out waiting for " + what);
    }

    static void type(final JTextField f, final String s) {
	// Returns before the change happens; callers wait for its effect with await.
	SwingUtilities.invokeLater(() -> { f.setText(s); f.postActionEvent(); });
    }

    static void click(AbstractButton b) {
	SwingUtilities.invokeLater(b::doClick);
    }

    /** The first component of a kind inside a container, depth first. */
    static <T> T find(java.awt.Container c, Class<T> kind) {
	for (java.awt.Component k : c.getComponents()) {
	    if (kind.isInstance(k)) return kind.cast(k);
	    T t = (k instanceof java.awt.Container) ? find((java.awt.Container) k, kind) : null;
	    if (t != null) return t;
	}
	return null;
    }

    /** Presses the mouse on a component at a point, as listeners that want mousePressed need. */
    static void press(final java.awt.Component c, int x, int y) {
	SwingUtilities.invokeLater(() -> c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED,
	    System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, java.awt.event.MouseEvent.BUTTON1)));
    }

    /** The message dialog on screen, if any. */
    static JDialog shown() {
	for (Window w : Window.getWindows())
	    if (w.isShowing() && w instanceof JDialog && find((JDialog) w, JOptionPane.class) != null) return (JDialog) w;
	return null;
    }

    /** Waits for a message dialog, closes it and returns its text. */
    static String dialog() throws Exception {
	await("a dialog", () -> shown() != null);
	return edt(() -> {
	    JDialog d = shown();
	    JOptionPane o = find(d, JOptionPane.class);
	    // o is already held, so its message can still be read after the dialog is disposed.
	    d.dispose();
	    return o.getMessage().toString();
	});
    }

    static void login(final QuoteApplet a, String id, String pwd) throws Exception {
	// Both fields are set and the click made in one task, so the click sees both values.
	SwingUtilities.invokeLater(() -> { a._login.id.setText(id); a._login.pwd.setText(pwd); a._login.loginButton.doClick(); });
    }
}

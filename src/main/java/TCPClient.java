import javax.swing.SwingUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * A line connection to a server. Each line received is handed to the listener on the Swing
 * event thread; a connection lost without disconnect() tells every Disconnected listener.
 */
public class TCPClient {
    protected String _id;
    boolean _connected = false;
    protected msgListener _listener;
    protected Socket _socket;
    protected BufferedReader _in;
    protected PrintWriter _out;
    private static Vector _dislistener = new Vector();

    TCPClient(msgListener l, String userid) {
	_listener = l;
	_id = userid;
    }

    public static void addDisListener(Disconnected d) {
	_dislistener.addElement(d);
    }

    public void connect(String host, int port) {
	// The old socket is cleared first, so its reader thread sees s != _socket and its lines and
	// its loss are ignored.
	disconnect();
	try {
	    _socket = new Socket(host, port);
	    _in = new BufferedReader(new InputStreamReader(_socket.getInputStream(), "UTF-8"));
	    _out = new PrintWriter(new OutputStreamWriter(_socket.getOutputStream(), "UTF-8"));
	    // The handshake runs before the reader thread starts, so it can read its replies from _in
	    // without competing with that thread.
	    handshake();
	    _connected = true;
	    final Socket s = _socket;
	    final BufferedReader in = _in;
	    Thread reader = new Thread() {
		public void run() {
		    read(s, in);
		}
	    };
	    // As a daemon the reader does not keep the JVM alive.
	    reader.setDaemon(true);
	    reader.start();
	} catch (Exception e) {
	    System.err.println(_id + ": cannot connect to " + host + ":" + port + " " + e);
	    // After a failure _out is null and send drops lines. The Disconnected listeners are not
	    // told.
	    disconnect();
	}
    }

    /**
     * Runs after the socket opens and before any line is sent; the plain connection has none.
     */
    protected void handshake() throws IOException {
    }

    protected String decode(String line) {
	return line;
    }

    protected String encode(String line) {
	return line;
    }

    private void read(final Socket s, BufferedReader in) {
	try {
	    String line;
	    while ((line = in.readLine()) != null) {
		final String msg = decode(line);
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			// Lines still queued from a replaced or closed socket are dropped.
			if (s == _socket) _listener.process(msg);
		    }
		});
	    }
	} catch (IOException e) {
	}
	// The end of the stream and a read error both come here.
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		// disconnect() has already cleared _socket when the close was meant
		if (s != _socket) return;
		disconnect();
		for (int i = 0; i < _dislistener.size(); i++)
		    ((Disconnected) _dislistener.elementAt(i)).relogin();
	    }
	});
    }

    public void send(String s) {
	// With no connection the line is dropped without notice.
	if (_out == null) return;
	// One trailing newline is removed so it is not encoded with the line and then sent twice.
	if (s.endsWith("\n")) s = s.substring(0, s.length() - 1);
	_out.print(encode(s) + "\n");
	_out.flush();
    }

    public void disconnect() {
	_connected = false;
	try {
	    if (_socket != null) _socket.close();
	} catch (IOException e) {
	}
	// A null _socket makes the pending reader callbacks ignore this connection.
	_socket = null;
	_out = null;
    }
}

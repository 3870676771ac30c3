/**
 * Sends pipe-delimited requests over the inherited TCP connection, each keyed by an id that
 * Dispatcher.format builds from exchange, the inherited _id, symbol and session. The GROUP
 * variants append "_GROUP" to that id, close sends only "close|id|", and sendDirect passes its
 * text through unchanged.
 */
public class dds extends TCPClient {

	dds(msgListener l, String userid) {
		super(l, userid);
	}

	public void send(String type, String exch, String symbol, String sess, String data) {
		String id = Dispatcher.format(exch, _id, symbol, sess);
		send(type + "|" + id + "|" + sess + "|" + data);
	}

	public void close(String exch, String symbol, String sess) {
		String id = Dispatcher.format(exch, _id, symbol, sess);
		send("close|" + id + "|");
	}

	public void sendGROUP(String type, String exch, String symbol, String sess, String data) {
		String id = Dispatcher.format(exch, _id, symbol, sess);
		id += "_GROUP";
		send(type + "|" + id + "|" + sess + "|" + data);
	}

	public void closeGROUP(String exch, String symbol, String sess) {
		String id = Dispatcher.format(exch, _id, symbol, sess);
		id += "_GROUP";
		send("close|" + id + "|");
	}

	public void sendDirect(String mesg) {
		send(mesg);
	}
}

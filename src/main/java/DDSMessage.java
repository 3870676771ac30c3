/*
 * Splits one trimmed line on '|' into a command, a handle and tag/value pairs. The pairs are kept
 * in two vectors at the same index; get finds a numeric tag by its decimal string and returns the
 * first matching value, or null.
 */
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A server line command|handle|tag|value|tag|value|...
 */
public class DDSMessage {
    private String _command = "";
    private String _handle = "";
    private Vector _tags = new Vector();
    private Vector _values = new Vector();

    public DDSMessage(String line) {
	StringTokenizer stok = new StringTokenizer(line.trim(), "|");
	if (stok.hasMoreTokens()) _command = stok.nextToken();
	if (stok.hasMoreTokens()) _handle = stok.nextToken();
	while (stok.hasMoreTokens()) {
	    String tag = stok.nextToken();
	    // A trailing tag with no value is dropped, so "image|h|3|10.5|4|" keeps one pair.
	    if (!stok.hasMoreTokens()) break;
	    _tags.addElement(tag);
	    _values.addElement(stok.nextToken());
	}
    }

    public String getCommand() {
	return _command;
    }

    public String getHandle() {
	return _handle;
    }

    public String get(int tag) {
	int i = _tags.indexOf(String.valueOf(tag));
	if (i < 0) return null;
	return (String) _values.elementAt(i);
    }

    public int size() {
	return _tags.size();
    }
}

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * The tick table from the quote server's SPREAD subject: bands of upper price bound and tick,
 * in ascending order.
 */
public class Spread implements msgListener {
    private static Spread _sp;
    private String _instance;
    private dds _dds;
    private String _id;
    private static Vector _upper = new Vector();
    private static Vector _tick = new Vector();

    public Spread(String instance, dds ddssvc, String id) {
	_instance = instance;
	_dds = ddssvc;
	_id = id;
	// The last Spread built serves every static method, so one must exist before reqSpread is
	// called.
	_sp = this;
	Dispatcher.Nregister(instance, id, this);
    }

    public static void reqSpread() {
	_sp._dds.send("open", _sp._instance, _sp._id, "SPREAD", "mode|image|");
    }

    public void process(String s) {
    }

    public void processMsg(DDSMessage msg) {
	if (!msg.getCommand().equals("image")) return;
	// Each image replaces the whole table.
	_upper.removeAllElements();
	_tick.removeAllElements();
	// Tags come in pairs, 2k-1 for the bound and 2k for the tick, until an even tag is missing.
	// For example 1|10|2|0.01|3|50|4|0.05 gives the bands (10, 0.01) and (50, 0.05).
	for (int k = 1; msg.get(2 * k) != null; k++) {
	    _upper.addElement(Double.valueOf(msg.get(2 * k - 1)));
	    _tick.addElement(Double.valueOf(msg.get(2 * k)));
	}
    }

    // the tick of the first band whose bound is above the price (up) or at or above it (down)
    private static double tick(double price, boolean up) {
	for (int i = 0; i < _upper.size(); i++) {
	    double bound = ((Double) _upper.elementAt(i)).doubleValue();
	    // With the bands above, price 10 steps up by 0.05 but down by 0.01, so a price on a bound
	    // uses the finer tick going down.
	    if (price < bound || (!up && price == bound))
		return ((Double) _tick.elementAt(i)).doubleValue();
	}
	// A price at or above every bound, or an empty table, gives tick 0, so the price is left
	// unchanged.
	return 0;
    }

    public static String UpTick(double price, int dec) {
	return new DecimalFormat("0.###").format(price + tick(price, true));
    }

    public static String DownTick(double price, int dec) {
	// A step down never goes below zero.
	return new DecimalFormat("0.###").format(Math.max(price - tick(price, false), 0));
    }
}

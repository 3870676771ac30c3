import javax.swing.JOptionPane;

/**
 * Rejections from the order server: a refused verify ends the session through the verify
 * listener, a rejected order is shown with its reason.
 */
public class OrderError implements msgListener
{
	protected its _itssvc;
	protected String _id;
	/**
	 * Static and single: each addVerifyListener replaces the last.
	 */
	private static VerifyListener listener = null;

	public OrderError(its itssvc, String id)
	{
		_itssvc = itssvc;
		_id = id;
		Dispatcher.register("", "reject", this);
	}

	public static void addVerifyListener(VerifyListener obj)
	{
		listener = obj;
	}

	// reject|verify|100|<text>| or reject|<orderNo>|100|<text>|
	public void process(String s)
	{
		DDSMessage msg = new DDSMessage(s);
		String text = msg.get(100);
		if (msg.getHandle().equals("verify"))
		{
			// A refused verify with no listener set is dropped without notice.
			if (listener != null) listener.failNotice();
		}
		else
			JOptionPane.showMessageDialog(null, Common.currentres.getString("Order Rejected") + " "
				+ msg.getHandle() + ": " + ((text == null) ? "" : text));
	}

	public void processMsg(DDSMessage msg) {}
}

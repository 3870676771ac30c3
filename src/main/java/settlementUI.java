/*
 * Builds a panel for sending a settlement instruction: the user picks a bank, types an account and
 * an amount, and send hands them with a new reference to the its service. The constructor loads
 * code|name pairs through URLDemo, keeps the codes in _code in the same sorted order as the combo
 * items, places the components at fixed positions and registers the panel with Dispatcher under
 * "settle" and with Common for language changes and cleaning. Replies routed to process are shown
 * in the message label, prefixed with their reference.
 */
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Settlement instruction: bank, account and amount go to the order server, and its
 * acknowledgement is shown under them.
 */
public class settlementUI extends JPanel
implements msgListener, Translate, Cleaner
{
	/**
	 * Service that send hands each instruction to; set once in the constructor.
	 */
	protected its _itssvc;
	// bank codes in the order of the choice
	protected Vector _code = new Vector();
	/**
	 * The last reference used. It starts from the clock in seconds, so a new run does not repeat
	 * the references of a run before it.
	 */
	private long _ref;
	protected JLabel bankLabel, acctLabel, amountLabel, message;
	protected JComboBox bank;
	protected JTextField account, amount;
	protected JButton sendButton;

	public settlementUI(its itssvc, URL bankList)
	{
		super();
		_itssvc = itssvc;
		// Each send pre-increments this, so a panel started when the clock reads 5000 s sends
		// 5001, then 5002, and so on.
		_ref = System.currentTimeMillis() / 1000;

		// the bank list: code|bank name| lines, from the page's address or else from the class path
		URLDemo list = new URLDemo();
		// A null URL falls back to the "bank.txt" resource.
		if (bankList != null)
			list.getFile(bankList);
		else
			list.getResourceFile("bank.txt");
		bank = new JComboBox();
		// With no table loaded the combo stays empty, nothing is selected and send answers "Please
		// choose a bank.".
		if (list.tb != null)
		{
			for (Enumeration e = list.tb.keys(); e.hasMoreElements();)
			{
				String code = (String) e.nextElement();
				// Insertion sort: i moves past every code that is already in the list and compares
				// lower. The code then goes into _code and the combo at the same index, so combo
				// index i always names _code[i]. Keys "200" then "100" end as ["100", "200"].
				// Because the order is by string, "9" sorts after "10".
				int i = 0;
				while (i < _code.size() && code.compareTo((String) _code.elementAt(i)) > 0) i++;
				_code.insertElementAt(code, i);
				bank.insertItemAt(code + " " + list.tb.get(code), i);
			}
		}
		// Selects the first bank whenever the list is not empty, so send never starts with index
		// -1 then.
		if (_code.size() > 0) bank.setSelectedIndex(0);

		bankLabel = new JLabel();
		acctLabel = new JLabel();
		amountLabel = new JLabel();
		message = new JLabel();
		bankLabel.setFont(Common.Dialog12);
		acctLabel.setFont(Common.Dialog12);
		amountLabel.setFont(Common.Dialog12);
		message.setFont(Common.Dialog12);
		message.setForeground(Common.darkgreen);
		bank.setFont(Common.Dialog12);
		account = new JTextField();
		amount = new JTextField();
		sendButton = new JButton();
		sendButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				send();
			}
		});

		// With no layout manager, the setBounds calls below fix every position. The message label
		// gets 700 px so long acknowledgements fit.
		this.setLayout(null);
		this.setBackground(Common.bgColor);
		bankLabel.setBounds(10, 10, 120, 20);
		bank.setBounds(130, 10, 250, 22);
		acctLabel.setBounds(10, 37, 120, 20);
		account.setBounds(130, 37, 180, 22);
		amountLabel.setBounds(10, 64, 120, 20);
		amount.setBounds(130, 64, 180, 22);
		sendButton.setBounds(330, 64, 130, 22);
		message.setBounds(10, 92, 700, 20);
		this.add(bankLabel);
		this.add(bank);
		this.add(acctLabel);
		this.add(account);
		this.add(amountLabel);
		this.add(amount);
		this.add(sendButton);
		this.add(message);

		// Lines for the "settle" subject are routed to process below.
		Dispatcher.register("", "settle", this);
		Common.addTranslateListener(this);
		Common.addCleaner(this);
	}

	private void send()
	{
		// Read at each send, so error texts follow the language chosen at that moment.
		ResourceBundle b = Common.currentres;
		String acct = account.getText().trim();
		// checkPrice strips commas and returns "" for text that does not parse or is not above
		// zero: "1,000" gives "1000" and "-3" gives "".
		String amt = new validation().checkPrice(amount.getText());
		String error = null;
		// Only the first failing check is reported. An account containing "|" is refused because
		// the lines exchanged use | between fields.
		if (bank.getSelectedIndex() < 0)
			error = b.getString("Please choose a bank.");
		else if (acct.length() == 0 || acct.indexOf("|") >= 0)
			error = b.getString("Please enter the account number.");
		else if (amt.length() == 0)
			error = b.getString("The amount is not valid.");
		if (error != null)
		{
			JOptionPane.showMessageDialog(this, error);
			return;
		}
		// Clears the previous acknowledgement so a stale one is not read as the answer to this
		// send.
		message.setText("");
		// Sending the same data twice still gives two references.
		String ref = String.valueOf(++_ref);
		// Fields go as bank code, account, amount. The code is looked up by the selected index,
		// which relies on the parallel order built in the constructor.
		_itssvc.settleInstruct(new String[] {(String) _code.elementAt(bank.getSelectedIndex()), acct, amt}, ref, "1");
	}

	// settle|<ref>|158|<ref>|100|<acknowledgement>|
	public void process(String s)
	{
		// Tag 100 carries the acknowledgement. A line without it leaves the label unchanged.
		DDSMessage msg = new DDSMessage(s);
		String text = msg.get(100);
		// "settle|5001|158|5001|100|Accepted|" shows "Reference 5001: Accepted", where the handle
		// is the second field.
		if (text != null)
			message.setText(Common.currentres.getString("Reference") + " " + msg.getHandle() + ": " + text);
	}

	public void processMsg(DDSMessage msg) {}

	/**
	 * Clears the typed fields and the reply, but keeps the bank choice and _ref, so references
	 * keep rising after a clean.
	 */
	public void cleaning()
	{
		account.setText("");
		amount.setText("");
		message.setText("");
	}

	/**
	 * Relabels the four captions from the current bundle. Bank names and the message text are left
	 * as they are.
	 */
	public void translate()
	{
		ResourceBundle b = Common.currentres;
		bankLabel.setText(b.getString("Bank"));
		acctLabel.setText(b.getString("Account No."));
		amountLabel.setText(b.getString("Amount"));
		sendButton.setText(b.getString("Send"));
	}
}

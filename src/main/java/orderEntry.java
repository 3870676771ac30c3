/*
 * checkFields reads the symbol, price and quantity fields and checks them. A submit or commission
 * click then sends them through the order service, with a new number from nextOrderNo. The up and
 * down buttons pass the checked price and its decimal count to Common.copyAskprice or
 * copyBidprice. The commission reply comes back as a "commission" line to process and is shown in
 * commLabel. cleaning and translate reset the form and relabel it from the current bundle.
 */
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * Order entry beside the market watch: symbol, price and quantity, buy or sell, and the tick,
 * submit and commission buttons. A sell goes to the server as a negative quantity.
 */
public class orderEntry extends JPanel
implements msgListener, Translate, Cleaner
{
	protected dds _ddssvc;
	protected its _ordsvc;
	protected String _id;
	/**
	 * The last order number used. It starts from the clock in seconds, so a new run begins above
	 * the numbers of a run before it.
	 */
	private long _orderNo;
	protected JLabel symLabel, priceLabel, quantLabel, commLabel;
	protected JTextField symField;
	protected CommaTextField priceField, quantField;
	protected JRadioButton buyButton, sellButton;
	protected JCheckBox inactive;
	protected JButton upButton, downButton, submitButton, commButton;

	public orderEntry(dds ddssvc, its ordsvc, String id)
	{
		super();
		_ddssvc = ddssvc;
		_ordsvc = ordsvc;
		_id = id;
		// Seconds since the epoch. nextOrderNo increments before it returns, so a form built at
		// second 1000 numbers its first order 1001.
		_orderNo = System.currentTimeMillis() / 1000;

		symLabel = new JLabel();
		priceLabel = new JLabel();
		quantLabel = new JLabel();
		commLabel = new JLabel();
		symField = new JTextField();
		priceField = new CommaTextField(12);
		quantField = new CommaTextField(12);
		buyButton = new JRadioButton();
		sellButton = new JRadioButton();
		// The group makes buy and sell exclusive. Buy starts selected, and cleaning selects it
		// again.
		ButtonGroup group = new ButtonGroup();
		group.add(buyButton);
		group.add(sellButton);
		buyButton.setSelected(true);
		buyButton.setForeground(Common.bidColor);
		sellButton.setForeground(Common.askColor);
		inactive = new JCheckBox();
		upButton = new JButton("+");
		downButton = new JButton("-");
		submitButton = new JButton();
		commButton = new JButton();
		commLabel.setForeground(Common.darkgreen);

		JLabel[] labels = {symLabel, priceLabel, quantLabel, commLabel};
		for (int i = 0; i < labels.length; i++)
			labels[i].setFont(Common.Dialog11);
		buyButton.setFont(Common.Dialog11B);
		sellButton.setFont(Common.Dialog11B);
		inactive.setFont(Common.Dialog11);
		buyButton.setBackground(Common.bgColor);
		sellButton.setBackground(Common.bgColor);
		inactive.setBackground(Common.bgColor);
		JButton[] buttons = {upButton, downButton, submitButton, commButton};
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].setFont(Common.Dialog11);
			buttons[i].setMargin(new Insets(0, 0, 0, 0));
		}

		// Pressing Enter in the symbol field swaps the typed text for checkSymbol's validated
		// form.
		symField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				symField.setText(new validation().checkSymbol(symField.getText()));
			}
		});
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tick(true);
			}
		});
		downButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tick(false);
			}
		});
		// checkFields returns null after showing its own message, so an invalid form sends
		// nothing. The quantity has already been parsed there, so parseInt cannot fail here.
		// Selling 100 sends -100, and the inactive box chooses addInac over add.
		submitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[] f = checkFields();
				if (f == null) return;
				int qty = Integer.parseInt(f[2]);
				if (sellButton.isSelected()) qty = -qty;
				if (inactive.isSelected())
					_ordsvc.addInac(nextOrderNo(), f[0], f[1], qty);
				else
					_ordsvc.add(nextOrderNo(), f[0], f[1], qty);
			}
		});
		// A commission query uses up an order number just as a submit does. The label is emptied
		// first, so an earlier amount is not shown while this reply is awaited.
		commButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[] f = checkFields();
				if (f == null) return;
				int qty = Integer.parseInt(f[2]);
				if (sellButton.isSelected()) qty = -qty;
				commLabel.setText("");
				_ordsvc.askCommission(nextOrderNo(), f[0], f[1], qty);
			}
		});

		this.setLayout(null);
		this.setBackground(Common.bgColor);
		symLabel.setBounds(5, 5, 105, 15);
		symField.setBounds(5, 20, 88, 22);
		priceLabel.setBounds(5, 45, 105, 15);
		priceField.setBounds(5, 60, 88, 22);
		quantLabel.setBounds(5, 85, 105, 15);
		quantField.setBounds(5, 100, 88, 22);
		buyButton.setBounds(2, 127, 53, 20);
		sellButton.setBounds(55, 127, 58, 20);
		inactive.setBounds(2, 150, 110, 20);
		commLabel.setBounds(5, 232, 108, 30);
		this.add(symLabel);
		this.add(symField);
		this.add(priceLabel);
		this.add(priceField);
		this.add(upButton);
		this.add(downButton);
		this.add(quantLabel);
		this.add(quantField);
		this.add(buyButton);
		this.add(sellButton);
		this.add(inactive);
		this.add(submitButton);
		this.add(commButton);
		this.add(commLabel);
		// With x at 95 the tick buttons sit just right of the price field, which spans 5 to 93.
		// Submit and Commission get a width of 103.
		resetButtonLocation(95);

		// a click on a futures queue row fills these fields
		Common.addSymbolListener(symField);
		Common.addPriceListener(priceField);
		Common.addQuantListener(quantField);
		Dispatcher.register("", "commission", this);
		Common.addTranslateListener(this);
		Common.addCleaner(this);
	}

	/**
	 * x is the left edge of the tick buttons beside the price field; Submit and Commission are
	 * widened to end with them.
	 */
	public void resetButtonLocation(int x)
	{
		// The two tick buttons split the price field's 22-pixel height, 11 pixels each, at y 60
		// and 71.
		upButton.setBounds(x, 60, 18, 11);
		downButton.setBounds(x, 71, 18, 11);
		submitButton.setBounds(5, 177, x + 8, 22);
		commButton.setBounds(5, 205, x + 8, 22);
	}

	/**
	 * Incrementing before returning means no two calls in one run give the same number, and the
	 * starting clock value itself is never used.
	 */
	private String nextOrderNo()
	{
		return String.valueOf(++_orderNo);
	}

	// the price one tick up or down by the spread table; the price keeps its number of decimals
	private void tick(boolean up)
	{
		// checkPrice returns "" for a price it rejects, so an empty or invalid field makes the
		// tick buttons do nothing.
		String price = new validation().checkPrice(fieldText(priceField));
		if (price.length() == 0) return;
		// A negative result from searchDecimal is treated as zero decimals.
		int dec = Common.searchDecimal(price);
		if (dec < 0) dec = 0;
		double p = Double.valueOf(price).doubleValue();
		// The symbol text is passed as it stands, without checkSymbol, together with -1 and the
		// decimal count.
		if (up)
			Common.copyAskprice(symField.getText(), -1, p, dec);
		else
			Common.copyBidprice(symField.getText(), -1, p, dec);
	}

	// CommaTextField.getText complains of an empty field, so an empty one is read as ""
	private String fieldText(JTextField tf)
	{
		return (tf.getDocument().getLength() == 0) ? "" : tf.getText().trim();
	}

	/**
	 * Returns {symbol, price, quantity}, or null after telling the user what is missing or wrong.
	 */
	private String[] checkFields()
	{
		ResourceBundle b = Common.currentres;
		// The validated symbol is written back, so the field shows what will be sent.
		String sym = new validation().checkSymbol(symField.getText());
		symField.setText(sym);
		String price = fieldText(priceField);
		// Commas are stripped from the quantity, so "1,000" parses as 1000. The price keeps its
		// text and is checked through checkPrice below.
		String quant = Common.removeComma(fieldText(quantField));
		String error = null;
		// The checks run in field order, and only the first failure is reported.
		if (sym.length() == 0)
			error = b.getString("Please enter the symbol.");
		else if (price.length() == 0)
			error = b.getString("Please enter the price.");
		else if (new validation().checkPrice(price).length() == 0)
			error = b.getString("The price is not valid.");
		else if (quant.length() == 0)
			error = b.getString("Please enter the quantity.");
		else
		{
			try {
				// Zero, negative, fractional and out-of-int-range quantities are all refused; for
				// example, 0 and 2.5 both get the same message.
				if (Integer.parseInt(quant) <= 0)
					error = b.getString("The quantity is not valid.");
			} catch (NumberFormatException e) {
				error = b.getString("The quantity is not valid.");
			}
		}
		if (error != null)
		{
			JOptionPane.showMessageDialog(this, error);
			return null;
		}
		// The price is returned in checkPrice's form, not as the user typed it.
		return new String[] {sym, new validation().checkPrice(price), quant};
	}

	// commission|<orderNo>|0|<orderNo>|40|<amount>|
	public void process(String s)
	{
		// Only tag 40 is read, and the line's order number is not compared with the query. A line
		// without tag 40 leaves the label unchanged.
		String amount = new DDSMessage(s).get(40);
		if (amount != null)
			commLabel.setText("<html>" + Common.currentres.getString("Commission") + ":<br>" + amount + "</html>");
	}

	public void processMsg(DDSMessage msg) {}

	/**
	 * Puts the form back in its starting state: empty fields, buy selected, inactive unchecked.
	 */
	public void cleaning()
	{
		symField.setText("");
		priceField.setText("");
		quantField.setText("");
		commLabel.setText("");
		buyButton.setSelected(true);
		inactive.setSelected(false);
	}

	public void translate()
	{
		ResourceBundle b = Common.currentres;
		symLabel.setText(b.getString("Symbol"));
		priceLabel.setText(b.getString("Price"));
		quantLabel.setText(b.getString("Quantity"));
		buyButton.setText(b.getString("Buy"));
		sellButton.setText(b.getString("Sell"));
		inactive.setText(b.getString("Inactive"));
		submitButton.setText(b.getString("Submit"));
		commButton.setText(b.getString("Commission"));
		// An amount already shown carries the word "Commission" in the old language, so it is
		// cleared.
		commLabel.setText("");
	}
}

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * The order book: the outstanding orders (pending, partly filled, inactive). A book line with
 * any other status takes its order off the table.
 */
public class orderBk extends JPanel
implements msgListener, Translate, Cleaner
{
	protected its _itssvc;
	protected String _id;
	// column names are the English keys; translate() puts the translated text in the headers
	protected static String[] colname = {"Order No", "Type", "Symbol", "Price", "Quantity", "Filled", "Status", "Time"};
	protected DefaultTableModel _model;
	protected TableSorter _sorter;
	protected JTable _table;
	protected JScrollPane scrollPane;
	protected JButton cancelButton, changeButton;
	protected JLabel priceLabel;
	protected JTextField priceField;

	public orderBk(its itssvc, String id)
	{
		super();
		_itssvc = itssvc;
		_id = id;
		_model = textModel(colname);
		_sorter = new TableSorter(_model);
		_table = sortedTable(_sorter);
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The widths follow colname, one for each model column.
		int[] width = {85, 60, 75, 75, 75, 75, 70, 85};
		for (int i = 0; i < width.length; i++)
			_table.getColumnModel().getColumn(i).setPreferredWidth(width[i]);
		scrollPane = new JScrollPane(_table);

		cancelButton = new JButton();
		changeButton = new JButton();
		priceLabel = new JLabel();
		priceLabel.setFont(Common.Dialog11);
		priceField = new JTextField();
		cancelButton.setFont(Common.Dialog11);
		changeButton.setFont(Common.Dialog11);
		cancelButton.setMargin(new Insets(0, 0, 0, 0));
		changeButton.setMargin(new Insets(0, 0, 0, 0));

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = selectedRow();
				if (row >= 0)
					_itssvc.cancel(_sorter.getValueAt(row, 0).toString());
			}
		});
		changeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = selectedRow();
				if (row < 0) return;
				// checkPrice returns "" for a price that is not valid.
				String price = new validation().checkPrice(priceField.getText());
				if (price.length() == 0)
				{
					JOptionPane.showMessageDialog(orderBk.this, Common.currentres.getString("The price is not valid."));
					return;
				}
				// The order number and the symbol (column 2) are read from the view row. The field
				// is cleared only after the change is sent.
				_itssvc.change(_sorter.getValueAt(row, 0).toString(), _sorter.getValueAt(row, 2).toString(), price);
				priceField.setText("");
			}
		});

		this.setLayout(null);
		this.setBackground(Common.bgColor);
		scrollPane.setBounds(5, 5, 600, 110);
		cancelButton.setBounds(612, 5, 105, 22);
		priceLabel.setBounds(612, 35, 105, 15);
		priceField.setBounds(612, 50, 105, 22);
		changeButton.setBounds(612, 77, 105, 22);
		this.add(scrollPane);
		this.add(cancelButton);
		this.add(priceLabel);
		this.add(priceField);
		this.add(changeButton);

		Dispatcher.register("", "book", this);
		Common.addTranslateListener(this);
		Common.addCleaner(this);
	}

	/**
	 * n is the height of the tab pane; the table takes what the tabs leave.
	 */
	public void updateHeight(int n)
	{
		scrollPane.setBounds(5, 5, 600, Math.max(n - 40, 40));
	}

	// the selected view row, or -1 after asking the user to select one
	private int selectedRow()
	{
		int row = _table.getSelectedRow();
		if (row < 0)
			JOptionPane.showMessageDialog(this, Common.currentres.getString("Please select an order."));
		return row;
	}

	// book|<orderNo>|0|<orderNo>|3|<sym>|4|<price>|11|<qty>|1|<type>|12|<filled>|5|<status>|33|<time>|35|<note>|
	public void process(String s)
	{
		DDSMessage msg = new DDSMessage(s);
		String orderNo = msg.getHandle();
		String status = msg.get(5);
		int row = findRow(_model, orderNo);
		// Only statuses 1, 2 and 5 stay in the book. A missing or other status removes the row;
		// for an order not shown, nothing happens.
		if (status == null || !(status.equals("1") || status.equals("2") || status.equals("5")))
		{
			if (row >= 0) _model.removeRow(row);
			return;
		}
		String[] value = orderRow(msg);
		if (row < 0)
			_model.addRow(value);
		else
			for (int i = 0; i < value.length; i++)
				_model.setValueAt(value[i], row, i);
	}

	private static String text(String s)
	{
		// A missing tag shows as an empty cell.
		return (s == null) ? "" : s;
	}

	// order no, type, symbol, price, quantity, filled, status and time of a book or hist line
	static String[] orderRow(DDSMessage msg)
	{
		// The element order must match colname. orderHist appends the note after these eight.
		return new String[] {msg.getHandle(), Common.orderType(text(msg.get(1))), text(msg.get(3)), text(msg.get(4)),
			text(msg.get(11)), text(msg.get(12)), Common.orderStatus(text(msg.get(5))), text(msg.get(33))};
	}

	static int findRow(DefaultTableModel model, String key)
	{
		// Column 0 is the key: the order number here, the symbol in Position. The first match in
		// model order wins.
		for (int i = 0; i < model.getRowCount(); i++)
			if (model.getValueAt(i, 0).equals(key)) return i;
		return -1;
	}

	// read-only text columns; TableSorter compares String columns as numbers where they are
	static DefaultTableModel textModel(String[] colname)
	{
		return new DefaultTableModel(colname, 0) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
			public Class getColumnClass(int col) {
				// Every column is declared String.
				return String.class;
			}
		};
	}

	// each header shows the translation of its model column name
	static void translateHeader(JTable table)
	{
		for (int i = 0; i < table.getColumnCount(); i++)
			table.getColumnModel().getColumn(i).setHeaderValue(Common.currentres.getString(table.getColumnName(i)));
		// Setting header values does not repaint the header on its own.
		table.getTableHeader().repaint();
	}

	// a table over the sorter, sorted by a header click
	static JTable sortedTable(TableSorter sorter)
	{
		JTable table = new JTable(sorter);
		table.setFont(Common.Dialog11);
		table.setRowHeight(16);
		// A click on a header sorts by that column.
		sorter.addMouseListenerToHeaderInTable(table);
		return table;
	}

	public void processMsg(DDSMessage msg) {}

	public void cleaning()
	{
		_model.setRowCount(0);
		// The new-price field is cleared along with the rows.
		priceField.setText("");
	}

	public void translate()
	{
		ResourceBundle b = Common.currentres;
		translateHeader(_table);
		cancelButton.setText(b.getString("Cancel"));
		priceLabel.setText(b.getString("New Price"));
		changeButton.setText(b.getString("Change Price"));
	}
}

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import java.text.DecimalFormat;

/**
 * The portfolio: the holdings the order server reports, each with its nominal price from the
 * quote server and its market value (quantity times nominal).
 */
public class Position extends JPanel
implements msgListener, Translate, Cleaner
{
	protected dds _ddssvc;
	protected dds _futdds;
	protected its _itssvc;
	protected String _id;
	// column names are the English keys; translate() puts the translated text in the headers
	protected static String[] colname = {"Symbol", "Quantity", "Average Cost", "Nominal", "Market Value"};
	protected DefaultTableModel _model;
	protected TableSorter _sorter;
	protected JTable _table;
	protected JScrollPane scrollPane;

	public Position(dds ddssvc, dds futdds, its itssvc, String id)
	{
		super();
		_ddssvc = ddssvc;
		_futdds = futdds;
		_itssvc = itssvc;
		_id = id;
		_model = orderBk.textModel(colname);
		_sorter = new TableSorter(_model);
		_table = orderBk.sortedTable(_sorter);
		_table.setRowSelectionAllowed(false);
		scrollPane = new JScrollPane(_table);

		this.setLayout(null);
		this.setBackground(Common.bgColor);
		scrollPane.setBounds(5, 5, 600, 110);
		this.add(scrollPane);

		// holdings come from the order server, nominal prices from the quote server
		Dispatcher.register("", "position", this);
		// Quote replies for the symbols this panel opens under _id come to processMsg; the
		// "position" lines above come to process.
		Dispatcher.Nregister("", _id, this);
		Common.addTranslateListener(this);
		Common.addCleaner(this);
	}

	/**
	 * Opens the nominal of every holding again, after a login.
	 */
	public void subscribe()
	{
		// Column 0 holds the symbol, so every held symbol is opened again on the stock server.
		for (int i = 0; i < _model.getRowCount(); i++)
			_ddssvc.send("open", "", _id, _model.getValueAt(i, 0).toString(), "mode|both|");
	}

	/**
	 * n is the height of the tab pane; the table takes what the tabs leave.
	 */
	public void updateHeight(int n)
	{
		// The table never gets shorter than 40 pixels: n = 300 gives 260, and n = 60 gives 40.
		scrollPane.setBounds(5, 5, 600, Math.max(n - 40, 40));
	}

	private static String format(String value, String pattern)
	{
		try {
			// Commas are stripped before parsing, so "1,234.5" reads as 1234.5. Text that is not a
			// number is shown as it came.
			return new DecimalFormat(pattern).format(Double.valueOf(Common.removeComma(value)).doubleValue());
		} catch (NumberFormatException e) {
			return value;
		}
	}

	// market value = quantity * nominal, "-" while the nominal is unknown
	private void setValue(int row)
	{
		// The value stays "-" while either cell fails to parse, as "-" and "--" both do.
		String value = "-";
		try {
			double qty = Double.valueOf(Common.removeComma(_model.getValueAt(row, 1).toString())).doubleValue();
			double nominal = Double.valueOf(Common.removeComma(_model.getValueAt(row, 3).toString())).doubleValue();
			value = new DecimalFormat("###,###,##0.00").format(qty * nominal);
		} catch (NumberFormatException e) {}
		_model.setValueAt(value, row, 4);
	}

	// position|<sym>|3|<sym>|11|<qty>|4|<average cost>|, a quantity of 0 ends the holding
	public void process(String s)
	{
		DDSMessage msg = new DDSMessage(s);
		String sym = msg.get(3);
		String qty = msg.get(11);
		if (sym == null || qty == null) return;
		int row = orderBk.findRow(_model, sym);
		boolean held;
		try {
			// A quantity that does not parse counts as 0, so the holding is dropped.
			held = Double.valueOf(qty).doubleValue() != 0;
		} catch (NumberFormatException e) {
			held = false;
		}
		if (!held)
		{
			if (row >= 0)
			{
				_model.removeRow(row);
				// Both servers are closed because the nominal may have been opened on either one.
				_ddssvc.close("", _id, sym);
				_futdds.close("", _id, sym);
			}
			return;
		}
		String cost = (msg.get(4) == null) ? "-" : format(msg.get(4), "###,###,##0.000");
		if (row < 0)
		{
			// Nominal and market value stay "-" until the first quote for the symbol arrives.
			_model.addRow(new String[] {sym, format(qty, "###,###,##0"), cost, "-", "-"});
			_ddssvc.send("open", "", _id, sym, "mode|both|");
		}
		else
		{
			_model.setValueAt(format(qty, "###,###,##0"), row, 1);
			_model.setValueAt(cost, row, 2);
			setValue(row);
		}
	}

	/**
	 * The nominal (tag 3) of a holding. A symbol the stock server does not know is tried on the
	 * futures server; one neither knows shows "--".
	 */
	public void processMsg(DDSMessage msg)
	{
		String handle = msg.getHandle();
		String sym = Dispatcher.getSubj(handle);
		int row = orderBk.findRow(_model, sym);
		if (msg.getCommand().equals("error"))
		{
			// An error for a symbol that is no longer held is ignored.
			if (row < 0) return;
			// A stock-server error is retried once on the futures server, and only while that
			// server is connected. A futures error ends at "--".
			if (handle.indexOf("FUTDDS") < 0 && _futdds._connected)
				_futdds.send("open", "", _id, sym, "mode|both|");
			else
			{
				_model.setValueAt("--", row, 3);
				setValue(row);
			}
		}
		else if (row < 0)
		{
			// a quote for a symbol no longer held
			if (handle.indexOf("FUTDDS") >= 0)
				_futdds.close("", _id, sym);
			else
				_ddssvc.close("", _id, sym);
		}
		else if (msg.get(3) != null)
		{
			_model.setValueAt(format(msg.get(3), "###,###,##0.###"), row, 3);
			setValue(row);
		}
	}

	public void cleaning()
	{
		_model.setRowCount(0);
	}

	public void translate()
	{
		orderBk.translateHeader(_table);
	}
}

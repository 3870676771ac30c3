import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The order history: every order of the day with its type, status and note, and a Print button.
 */
public class orderHist extends JPanel
implements msgListener, Translate, Cleaner
{
	protected its _itssvc;
	protected String _id;
	/**
	 * Column names are the English keys; translate() puts the translated text in the headers.
	 * PrintTable finds the note column by its name "Note" and prints it under its row.
	 */
	protected static String[] colname = {"Order No", "Type", "Symbol", "Price", "Quantity", "Filled", "Status", "Time", "Note"};
	protected DefaultTableModel _model;
	protected TableSorter _sorter;
	protected JTable _table;
	protected JScrollPane scrollPane;
	protected JButton printButton;

	public orderHist(its itssvc, String id)
	{
		super();
		_itssvc = itssvc;
		_id = id;
		_model = orderBk.textModel(colname);
		_sorter = new TableSorter(_model);
		_table = orderBk.sortedTable(_sorter);
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Nine widths, one for each colname entry. The note column is the widest.
		int[] width = {75, 35, 55, 55, 55, 50, 45, 60, 170};
		for (int i = 0; i < width.length; i++)
			_table.getColumnModel().getColumn(i).setPreferredWidth(width[i]);
		scrollPane = new JScrollPane(_table);

		printButton = new JButton();
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The title is translated when Print is pressed.
				PrintTable.print(_table, Common.currentres.getString("ORDER HISTORY"));
			}
		});

		this.setLayout(null);
		this.setBackground(Common.bgColor);
		scrollPane.setBounds(5, 5, 600, 110);
		printButton.setBounds(612, 5, 105, 22);
		this.add(scrollPane);
		this.add(printButton);

		// Only "hist" lines arrive here.
		Dispatcher.register("", "hist", this);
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

	// hist|<orderNo>|0|<orderNo>|3|<sym>|4|<price>|11|<qty>|1|<type>|12|<filled>|5|<status>|33|<time>|35|<note>|
	public void process(String s)
	{
		DDSMessage msg = new DDSMessage(s);
		String note = msg.get(35);
		// These are the book's eight columns plus the note, which shows "-" when it is missing or
		// empty.
		Vector value = new Vector(Arrays.asList(orderBk.orderRow(msg)));
		value.addElement((note == null || note.length() == 0) ? "-" : note);
		int row = orderBk.findRow(_model, msg.getHandle());
		// Unlike the book, the history never removes a row; every status is kept.
		if (row < 0)
			_model.addRow(value);
		else
			for (int i = 0; i < value.size(); i++)
				_model.setValueAt(value.elementAt(i), row, i);
	}

	public void processMsg(DDSMessage msg) {}

	public void cleaning()
	{
		_model.setRowCount(0);
	}

	public void translate()
	{
		ResourceBundle b = Common.currentres;
		orderBk.translateHeader(_table);
		printButton.setText(b.getString("Print"));
	}
}

/*
 * Keeps a table of watched symbols with lower and upper target prices and shows an alert dialog
 * when a quote reaches a target. Double-clicking a cell opens myCellEditor: a symbol edit sends an
 * open request to _dds, or to _futdds when _dds is null, and sets a wait cursor; a target edit
 * reformats the price and clears that target's alert flag. Replies reach processMsg, which fills
 * the quote columns, reopens failed symbols on _futdds and calls Compare, which sets the flags
 * that myCellRenderer paints green.
 */
import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

public class PriceAlert extends JPanel
							implements msgListener, Translate, Cleaner
{
	protected String _id;
	protected String _Instance;
	protected String request;
	protected int index;
	protected validation _validate;
	protected TableColumn _tablecol;
	protected PAtableModel _model;
	protected dds _dds;
	protected dds _futdds;
	protected JTable _table;
	protected JButton ButclearAll;
	protected JLabel warning;
	/**
	 * Counts read once from the model in the constructor; Compare, the editor and the renderer
	 * take column TBcol - 2 as the lower target and TBcol - 1 as the upper one.
	 */
	private int TBrow;
	private int TBcol;
	protected JScrollPane scrollPane;
	protected JLabel _suggest;

	/**
	 * _dds keeps the full feed and the delayed feed becomes _futdds, used for opens when _dds is
	 * null and for symbols that fail on _dds; the three-argument constructor leaves _futdds null.
	 */
	public PriceAlert(String instance, dds full, dds delay, String id)
	{
		this(instance, full, id);
		_futdds = delay;
	}

	public PriceAlert(String Instance, dds def, String id)
	{	
		_id = id;
		_dds = def;
		_Instance = Instance;

		_model = new PAtableModel();
		_validate = new validation();
		_table = new JTable(_model);
		_table.setRowSelectionAllowed(false);
		_table.setRowHeight(18);
		_table.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);

		scrollPane = new JScrollPane(_table);
		scrollPane.setBounds(10,40,565,100);

		TBcol = _table.getColumnCount();
		TBrow = _table.getRowCount();
		TableColumn myTablecol = null;

		for (int i = 0; i < TBcol; i++)
		{
			myTablecol = _table.getColumnModel().getColumn(i);
			if (i == 1)
				myTablecol.setWidth(133);
			else
				myTablecol.setWidth(70);
		}
	
		request = new String();
		ButclearAll = new JButton("Clear");
		ButclearAll.setBounds(10,150,120,20);
		ButclearAll.addMouseListener(new MouseListener(){
		public void mousePressed(MouseEvent event){
			// Walks every slot up to maxAlert, closing any symbol in it and blanking its cell,
			// before clearAll resets the rest of the model and the alert dialog is closed.
			for (int i = 0; i < _model.maxAlert; i++)
			{
				String sym = _model.getValueAt(i,0).toString();
				// Subscriptions are closed on both feeds, as a symbol may have been reopened on
				// _futdds after an error on _dds.
				if (sym.length() > 0 && sym != null)
				{
					if (_dds != null)
						_dds.close(_Instance, _id, sym);
					if (_futdds != null)
						_futdds.close(_Instance, _id, sym);
				}
				_model.setValueAt("", i, 0);
			}
			_model.clearAll();
			_table.requestFocus();
			myAlertDialog.close();
		}
		public void mouseClicked(MouseEvent event){}
		public void mouseReleased(MouseEvent event){}
		public void mouseEntered(MouseEvent event){}
		public void mouseExited(MouseEvent event){}
		});
		
		// Registered for String-class columns; its editingStopped acts only on column 0 and the
		// two target columns.
		myCellEditor myCE = new myCellEditor(this, new JTextField());
		_table.setDefaultEditor(String.class, myCE);
					
		warning = new JLabel();
		warning.setText("Please double-click to edit the symbol and target price.");
		warning.setFont(Common.Dialog11);
		warning.setForeground(Color.black);
		warning.setBounds(10,15,600,15);

		// Registers this panel with the Dispatcher under the same instance and id that the open
		// and close requests here carry.
		Dispatcher.Nregister(_Instance, id, this);

		this.setLayout(null);
		this.add(warning);
		this.add(scrollPane);
		this.add(ButclearAll);

		// _suggest lies over the table area; checkPrivilege shows either it or the table controls,
		// never both.
		_suggest = new JLabel();
		_suggest.setBounds(20,90,500,20);
		this.add(_suggest);

		Common.addTranslateListener(this);
		Common.addCleaner(this);

		myCellRenderer myCR = new myCellRenderer(this);
		_table.setDefaultRenderer(String.class, myCR);
	}

	public void checkPrivilege()
	{
		// The non-short-circuit | runs both permission checks; either market is enough to show the
		// table.
		boolean permit = EDSPermission.check(_Instance, "SEHK") | EDSPermission.check(_Instance, "HKFE");
		scrollPane.setVisible(permit);
		_table.setVisible(permit);
		ButclearAll.setVisible(permit);
		warning.setVisible(permit);
		_suggest.setVisible(!permit);
	}

	public void processMsg(DDSMessage msg)
	{
		// Any reply clears the wait cursor that myCellEditor sets when it opens a symbol.
		this.setCursor(Cursor.getDefaultCursor());

		String message = msg.getCommand();
		String tag = msg.getHandle();
		String sym = Dispatcher.getSubj(tag);
		int row = _model.findSym(sym);

		if (message.compareTo("image") == 0 || message.compareTo("update") == 0)
		{
			if (row >= 0)
			{
				String value = "";
				String oldvalue = "";
				double valueToCompare = 0.0;
				// Column 0 is the symbol, so each column i from 1 takes field _tag[i]. A numeric
				// value is regrouped, e.g. 12345.6789 becomes 12,345.679; a non-numeric one is
				// shown as sent; a missing field keeps the cell, or writes - if the cell is still
				// empty.
				for (int i = 1; i < _model._tag.length; i++)
				{
					value = msg.get(_model._tag[i]);
					if (value != null)
					{
						try
							{
								valueToCompare = Double.valueOf(value).doubleValue();
								value = (new DecimalFormat("###,###,##0.###")).format(valueToCompare);
							}
						catch (NumberFormatException e)
							{}
						_model.setValueAt(value, row, i);
					}
					else if (_model.getValueAt(row, i).toString().length() <= 0)
						_model.setValueAt("-", row, i);
				}
				// Fields 36 and 33 are not table columns: 36 replaces the row's _chinName entry
				// when present, and 33 becomes the remark shown with any alert, empty if absent.
				String chiName = msg.get(36);
				if (chiName != null)
					_model._chinName[row] = chiName;
				String note = msg.get(33);
				if (note == null) note = "";
				// Field 3 is the price compared against the targets; a non-numeric value is not
				// compared.
				if (msg.get(3) != null)
					try
						{
							Compare(sym, Double.valueOf(msg.get(3)).doubleValue(), row, note);
						}
					catch (NumberFormatException e)
						{}
			}
			else
			{
				// A quote for a symbol no longer in the table closes its subscription on its feed.
				(tag.indexOf("FUTDDS") >= 0 ? _futdds : _dds).close(_Instance, _id, sym);
			}
		}
		else if (message.compareTo("error") == 0)
		{
			// The FUTDDS test must come first because a FUTDDS handle also contains DDS. A failure
			// on the futures feed dashes columns 1 to TBcol - 3 and leaves the two targets as
			// entered.
			if (tag.indexOf("FUTDDS") >= 0)
			{
				for (int i = 1; i < TBcol - 2; i++)
					_model.setValueAt("--", row, i);
			}
			else if (tag.indexOf("DDS") >= 0 && _futdds != null)
			{
				// retry the symbol on the futures feed, where there is one
				_futdds.send("open", _Instance, _id, sym, "mode|both|");
			}
		}
		_model.refresh();
	}

	public void process(String msg){}

	/**
	 * Reads the row's lower and upper targets with commas removed. For example, with a lower
	 * target of 10.5 and an upper of 12, a price of 10.2 appends the symbol, formatted price and
	 * remark to the shown alert dialog or opens a new one, flags the lower cell and returns
	 * without checking the upper target.
	 */
	public void Compare(String Symbol, double curPrice, int currentRow, String remark)
	{
		double low = 0.0;
		double high = 0.0;

		String LOW = Common.removeComma((_model.getValueAt(currentRow,TBcol - 2).toString()));
		String INFO = "";
		String HIGH = Common.removeComma((_model.getValueAt(currentRow,TBcol - 1).toString()));

		if (LOW != null && LOW.length() > 0)
		{
			try
			{
				low = Double.valueOf(LOW).doubleValue();
		    // The lower-target alert fires when the price is at or below the lower target and
		    // positive. Only one alert is raised per update, and the lower target is checked
		    // first.
		    if ((low >= curPrice)
			&&(curPrice > 0))
			{
				INFO = "\n" + Symbol + myAlertDialog.blank + new DecimalFormat("###,###,##0.###").format(curPrice)
					+ myAlertDialog.blank + remark;
				if (myAlertDialog.isShown())
					myAlertDialog.append(INFO);
				else
					myAlertDialog.initialize(warning,
												Common.currentres.getString("PRICE ALERT"),
												INFO);
				_model.setAlert('l', currentRow);
				return;
			}
			}
			catch (NumberFormatException e)
			{
				// An unparsable lower target ends the comparison, so the upper target is not
				// checked either.
				return;
			}
		}
		if (HIGH != null && HIGH.length() > 0)
		{
			try
			{
				high = Double.valueOf(HIGH).doubleValue();
		    // The upper-target alert fires when the price is at or above the target and positive.
		    if ((high <= curPrice)
			&&(curPrice > 0))
			{
				INFO = "\n" + Symbol + myAlertDialog.blank + new DecimalFormat("###,###,##0.###").format(curPrice)
					+ myAlertDialog.blank + remark;
				if (myAlertDialog.isShown())
					myAlertDialog.append(INFO);
				else
					myAlertDialog.initialize(warning, 
												Common.currentres.getString("PRICE ALERT"), 
												INFO);
				_model.setAlert('u', currentRow);
				return;
			}
			}
			catch (NumberFormatException e)
			{
				return;
			}
		}
	}

	/**
	 * Clears the model only; unlike the Clear button, it sends no close request to either feed and
	 * leaves the alert dialog alone.
	 */
	public void cleaning()
	{
		_model.clearAll();
		_table.requestFocus();
	}

	public void translate()
	{
		ResourceBundle b = Common.currentres;

		// Either market permission relabels the table, as checkPrivilege shows it for either;
		// without either the subscription hint text is set instead.
		if (EDSPermission.check(_Instance, "SEHK") | EDSPermission.check(_Instance, "HKFE"))
		{
			ButclearAll.setText(b.getString("Clear"));
			warning.setText(b.getString(
				"Please double-click to edit the symbol and target price."));
			TableColumn myTablecol = null;
			// Header texts are looked up with the model's column names as resource keys, for as
			// many columns as _model.colname lists.
			for (int i = 0; i < _model.colname.length; i++)
			{
				myTablecol = _table.getColumnModel().getColumn(i);
				myTablecol.setHeaderValue(Common.currentres.getString(_table.getColumnName(i)));
			}
			_table.getTableHeader().repaint();
			_model.refresh();
		}
		else
			_suggest.setText(b.getString(
				"Please contact your broker to subscribe real-time streaming stock quotes!"));
	}

	/**
	 * Static nested editor holding an explicit PriceAlert reference; the row and column it records
	 * in getTableCellEditorComponent tell editingStopped which cell was edited, and editing starts
	 * on a double click, matching the hint text.
	 */
	static class myCellEditor extends DefaultCellEditor
							  implements CellEditorListener
	{
		private PriceAlert outer;
		int row;
		int col;
		int tbRow;
		int tbCol;
		JTextField mytf;


		public myCellEditor(PriceAlert out, JTextField tf)
		{
			super(tf);
			outer = out;
			this.mytf = tf;
			this.addCellEditorListener(this);
			this.setClickCountToStart(2);
		}

		public void editingCanceled(ChangeEvent e){}
		public void editingStopped(ChangeEvent e)
		{
			// outer.request holds the typed text and is replaced by _validate's normalized form
			// before it is used.
			outer.request = (String)getCellEditorValue();
			if (col == 0)
			{
				outer.request = outer._validate.checkSymbol(outer.request);
				// A symbol found in no row, with a market permitted, resets the edited row, is
				// written into it and opened. A symbol already in some row is opened again, and
				// the edited row, if different, is reset rather than given the symbol. Without
				// permission nothing is sent.
				int currentRow = outer._model.findSym(outer.request);
				boolean permit = EDSPermission.check(outer._Instance, "SEHK") | EDSPermission.check(outer._Instance, "HKFE");
				if (currentRow == -1)
				{
					if (permit)
					{
						outer._model.resetRow(row);
						outer._model.setValueAt(outer.request, row, 0);
						if (outer._dds != null)
							outer._dds.send("open", outer._Instance, outer._id, outer.request, "mode|both|");
						else if (outer._futdds != null)
							outer._futdds.send("open", outer._Instance, outer._id, outer.request, "mode|both|");
						outer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					}
				}
				else
				{
					if (permit)
					{
						if (outer._dds != null)
							outer._dds.send("open", outer._Instance, outer._id, outer.request, "mode|both|");
						else if (outer._futdds != null)
							outer._futdds.send("open", outer._Instance, outer._id, outer.request, "mode|both|");
						if (currentRow != row)
							outer._model.resetRow(row);
					}
				}
			}
			else if (col == tbCol - 1)
			{
				// A non-empty validated upper target is regrouped, e.g. 1234.5 becomes 1,234.5;
				// clearing its 'u' flag lets a later quote raise the alert again.
				outer.request = outer._validate.checkPrice(outer.request);
				if (outer.request.length() > 0 )
				{
					double temp = Double.valueOf(outer.request).doubleValue();
					outer.request = (new DecimalFormat("###,###,##0.###")).format(temp);
				}
				outer._model.setValueAt(outer.request, row, col);
				outer._model.clearAlert('u', row);
			}
			else if (col == tbCol - 2)
			{
				// Same as the upper target, for the lower target and its 'l' flag.
				outer.request = outer._validate.checkPrice(outer.request);
				if (outer.request.length() > 0)
				{
					double temp = Double.valueOf(outer.request).doubleValue();
					outer.request = (new DecimalFormat("###,###,##0.###")).format(temp);
				}
				outer._model.setValueAt(outer.request, row, col);
				outer._model.clearAlert('l', row);
			}
			outer._table.requestFocus();
		}
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c)
		{
			// Records the cell and copies the outer table's counts before editing begins, for
			// editingStopped to use.
			row = r;
			col = c;
			tbRow = outer.TBrow;
			tbCol = outer.TBcol;
			return super.getTableCellEditorComponent(table,value,isSelected,r,c);
		}
	}

	static class myCellRenderer extends DefaultTableCellRenderer
	{
		private PriceAlert outer;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// DefaultTableCellRenderer reuses one label for every cell, so each branch sets both
			// colours; otherwise a flagged cell's green would carry over to cells painted after
			// it.
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// A non-empty upper target whose 'u' flag is 1 is shown white on dark green; the lower
			// target uses its 'l' flag the same way.
			if (column == outer.TBcol - 1 && value != null && value.toString().length() > 0)
			{
				if (outer._model.getAlert('u', row) == 1)
				{
					comp.setForeground(Color.white);
					comp.setBackground(Common.darkgreen);
				}
				else
				{
					comp.setForeground(Color.black);
					comp.setBackground(Color.white);
				}
			}
			else if (column == outer.TBcol - 2 && value != null && value.toString().length() > 0)
				if (outer._model.getAlert('l', row) == 1)
				{
					comp.setForeground(Color.white);
					comp.setBackground(Common.darkgreen);
				}
				else
				{
					comp.setForeground(Color.black);
					comp.setBackground(Color.white);
				}
			else
			{
				comp.setBackground(Color.white);
				comp.setForeground(Color.black);
			}
			return comp;
		}

		myCellRenderer(PriceAlert out)
		{
			super();
			outer = out;
		}
	}
}

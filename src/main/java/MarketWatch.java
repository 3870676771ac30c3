/*
 * Builds the logged-in market view on one null-layout panel: an index bar, language and Logout
 * buttons, and four tabs whose panels stay in _views in a fixed order. Entering a symbol validates
 * it, closes the previous subscription, clears the tables and opens the new symbol on the stock or
 * futures server. Replies reach processMsg, which matches the handle's view id and symbol against
 * the symbol shown and copies each known tag into the table models. checkPrivilege, subscribe and
 * futSubscribe decide which tabs are present, while translate and cleaning are registered with
 * Common for language changes and clearing.
 */
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ResourceBundle;

/**
 * The market watch: the index bar, the language and Logout buttons, and the tabs Stock, Futures,
 * Price Alert and Page. The stock view is "quote", the futures view "fut"; both come back to
 * processMsg and are told apart by the view id in the handle.
 */
public class MarketWatch extends JPanel implements msgListener, Translate, Cleaner
{
	/**
	 * Combined with the instance to give the view id that processMsg expects; for instance "0" it
	 * compares against "quote0".
	 */
	protected final static String QUOTE = "quote";
	protected final static String FUT = "fut";

	/**
	 * Key for the Login lookup, the permission checks and the dispatcher registration, so several
	 * instances on one page stay apart.
	 */
	protected String _Instance;
	protected dds _ddssvc;
	/**
	 * A separate server for futures; whether it is connected decides if the Futures tab is shown.
	 */
	protected dds _futdds;
	protected String _replistName;
	protected URL _codeBase;
	protected String _graphpath;
	/**
	 * Stays null until the first getName call loads it.
	 */
	protected URLDemo _replist;
	protected validation _validate;

	protected Hsi _hsi;
	protected JButton _langBut;
	protected JButton _logoutBut;
	protected JTabbedPane _tabs;
	// the tabs in their order, and the key of each title
	protected JPanel[] _views = new JPanel[4];
	protected String[] _tabkey = {"Stock", "Futures", "Price Alert", "Page"};

	protected JPanel _stock;
	protected JLabel _symLabel;
	protected JTextField _symField;
	protected JLabel _name;
	protected JLabel _bidLabel;
	protected JLabel _askLabel;
	protected QuoteModel _quoteModel;
	protected QIDModel _bidModel;
	protected QIDModel _askModel;
	/**
	 * An empty string means no stock is open; openQuote and subscribe test its length.
	 */
	protected String _sym = "";

	protected JPanel _fut;
	protected JLabel _futSymLabel;
	protected JTextField _futSymField;
	protected JLabel _futName;
	protected FutQuoteModel _futModel;
	protected FutBidQModel _futBid;
	protected FutAskQModel _futAsk;
	/**
	 * An empty string means no futures contract is open, the same rule as _sym.
	 */
	protected String _futSym = "";

	protected PriceAlert _pa;
	protected RepPageView _page;

	public MarketWatch(String instance, dds ddssvc, dds futdds, String replistName, URL codeBase, String graphpath)
	{
		_Instance = instance;
		_ddssvc = ddssvc;
		_futdds = futdds;
		_replistName = replistName;
		_codeBase = codeBase;
		_graphpath = graphpath;
		_validate = new validation();

		this.setLayout(null);
		this.setBackground(Common.bgColor);

		// top bar
		_hsi = new Hsi(_Instance, _ddssvc, "hsi");
		// the index table fills the bar
		_hsi.setLayout(new GridLayout(1, 1));
		// The bar is 20 high, the buttons sit at y 22 and the tabs start at y 44, so the three
		// rows stack without overlap.
		_hsi.setBounds(0, 0, 615, 20);
		this.add(_hsi);

		_langBut = new JButton();
		_langBut.setFont(Common.Dialog11);
		_langBut.setBounds(455, 22, 75, 20);
		_langBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any lang value other than 1 switches to 1 with the English bundle; only 1
				// switches to 0 with the Chinese bundle.
				if (Common.lang == 1)
				{
					Common.lang = 0;
					Common.currentres = Common.chinres;
				}
				else
				{
					Common.lang = 1;
					Common.currentres = Common.engres;
				}
				new Common().Translate();
			}
		});
		this.add(_langBut);

		_logoutBut = new JButton();
		_logoutBut.setFont(Common.Dialog11);
		_logoutBut.setBounds(535, 22, 75, 20);
		_logoutBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Logout goes through the Login registered for this instance; without one, the
				// button does nothing.
				Login l = Context.getLoginContext(_Instance);
				if (l != null)
					l.logout();
			}
		});
		this.add(_logoutBut);

		// One variable is reused for both tables, and each table gets its own renderer carrying
		// the futures flag.
		quoteRenderer renderer;

		// Stock tab
		_stock = new JPanel();
		_stock.setLayout(null);
		_stock.setBackground(Common.bgColor);
		_symLabel = new JLabel();
		_symLabel.setFont(Common.Dialog12);
		_symLabel.setForeground(Common.darkgreen);
		_symLabel.setBounds(10, 5, 60, 20);
		_symField = new MaxCharTextField(10);
		_symField.setBounds(70, 5, 70, 20);
		_symField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The checked symbol is written back and selected, so the next typing replaces it;
				// pressing Enter on the same symbol closes and reopens it.
				String sym = _validate.checkSymbol(_symField.getText());
				_symField.setText(sym);
				_symField.selectAll();
				openQuote(sym);
			}
		});
		_name = new JLabel();
		_name.setFont(Common.Dialog12B);
		_name.setForeground(Common.bidColor);
		_name.setBounds(150, 5, 180, 20);

		_quoteModel = new QuoteModel();
		JTable quotet = new JTable(_quoteModel);
		quotet.setShowGrid(false);
		quotet.setRowSelectionAllowed(false);
		quotet.setFont(Common.Dialog12);
		quotet.setRowHeight(15);
		quotet.setBackground(Common.lightgrey);
		renderer = new quoteRenderer(this, false);
		quotet.setDefaultRenderer(String.class, renderer);
		quotet.setBounds(10, 30, 250, 165);

		_bidLabel = new JLabel();
		_bidLabel.setFont(Common.Dialog12B);
		_bidLabel.setForeground(Common.bidColor);
		_bidLabel.setHorizontalAlignment(JLabel.RIGHT);
		_bidLabel.setBounds(335, 5, 100, 20);
		_askLabel = new JLabel();
		_askLabel.setFont(Common.Dialog12B);
		_askLabel.setForeground(Common.askColor);
		_askLabel.setBounds(440, 5, 165, 20);
		_bidModel = new QIDModel(40, 4);
		_askModel = new QIDModel(40, 4);
		// Bid and ask queues differ only in colours, so one helper builds both tables.
		JTable bidt = queueTable(_bidModel, Common.bidColor, Common.lightblue);
		bidt.setBounds(270, 30, 165, 150);
		JTable askt = queueTable(_askModel, Common.askColor, Color.white);
		askt.setBounds(440, 30, 165, 150);

		_stock.add(_symLabel);
		_stock.add(_symField);
		_stock.add(_name);
		_stock.add(quotet);
		_stock.add(_bidLabel);
		_stock.add(_askLabel);
		_stock.add(bidt);
		_stock.add(askt);

		// Futures tab
		_fut = new JPanel();
		_fut.setLayout(null);
		_fut.setBackground(Common.bgColor);
		_futSymLabel = new JLabel();
		_futSymLabel.setFont(Common.Dialog12);
		_futSymLabel.setForeground(Common.darkgreen);
		_futSymLabel.setBounds(10, 5, 60, 20);
		_futSymField = new MaxCharTextField(10);
		_futSymField.setBounds(70, 5, 70, 20);
		_futSymField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String sym = _validate.checkSymbol(_futSymField.getText());
				_futSymField.setText(sym);
				_futSymField.selectAll();
				openFut(sym);
			}
		});
		_futName = new JLabel();
		_futName.setFont(Common.Dialog12B);
		_futName.setForeground(Common.bidColor);
		_futName.setBounds(150, 5, 200, 20);

		_futModel = new FutQuoteModel();
		JTable futt = new JTable(_futModel);
		futt.setShowGrid(false);
		futt.setRowSelectionAllowed(false);
		futt.setFont(Common.Dialog12);
		futt.setRowHeight(15);
		futt.setBackground(Common.lightgrey);
		renderer = new quoteRenderer(this, true);
		futt.setDefaultRenderer(String.class, renderer);
		// The four widths add up to 75 + 65 + 105 + 115 = 360, the table's width set below.
		futt.getColumnModel().getColumn(0).setPreferredWidth(75);
		futt.getColumnModel().getColumn(1).setPreferredWidth(65);
		futt.getColumnModel().getColumn(2).setPreferredWidth(105);
		futt.getColumnModel().getColumn(3).setPreferredWidth(115);
		futt.setBounds(10, 30, 360, 90);

		_futBid = new FutBidQModel();
		_futAsk = new FutAskQModel();
		FutOrdQView futq = new FutOrdQView(_futAsk, _futBid);
		futq.setBounds(375, 30, 230, 75);

		_fut.add(_futSymLabel);
		_fut.add(_futSymField);
		_fut.add(_futName);
		_fut.add(futt);
		_fut.add(futq);

		_pa = new PriceAlert(_Instance, _ddssvc, _futdds, "pa");
		_page = new RepPageView(_Instance, _ddssvc, "page");

		_views[0] = _stock;
		_views[1] = _fut;
		_views[2] = _pa;
		_views[3] = _page;

		_tabs = new JTabbedPane();
		_tabs.setBackground(Common.bgColor);
		_tabs.setFont(Common.Dialog12);
		_tabs.setBounds(0, 44, 615, 236);
		// The keys serve as the first titles; translate and showTab replace them with text from
		// the bundle.
		for (int i = 0; i < _views.length; i++)
			_tabs.add(_tabkey[i], _views[i]);
		this.add(_tabs);

		// Both views are registered for this instance so their replies come back to processMsg.
		Dispatcher.Nregister(_Instance, QUOTE, this);
		Dispatcher.Nregister(_Instance, FUT, this);
		Common.addTranslateListener(this);
		Common.addCleaner(this);
	}

	protected JTable queueTable(QIDModel model, Color fg, Color bg)
	{
		JTable t = new JTable(model);
		t.setShowGrid(false);
		t.setRowSelectionAllowed(false);
		t.setFont(Common.Dialog11);
		t.setRowHeight(15);
		t.setForeground(fg);
		t.setBackground(bg);
		return t;
	}

	/**
	 * ActiveDesktop: the tabs take the whole height under the top bar.
	 */
	public void setNewDimension(int height)
	{
		// The top stays at 44; for example, a height of 500 gives tabs 456 high.
		_tabs.setBounds(0, 44, 615, height - 44);
	}

	/**
	 * Shows or removes a tab, keeping the tabs in their order.
	 */
	protected void showTab(int k, boolean show)
	{
		// indexOfComponent gives -1 when the tab is absent, which is why both branches test i.
		int i = _tabs.indexOfComponent(_views[k]);
		if (show && i < 0)
		{
			// The insert position counts the earlier tabs present; with Stock shown and Futures
			// absent, Price Alert (k=2) goes in at 1.
			int at = 0;
			for (int j = 0; j < k; j++)
				if (_tabs.indexOfComponent(_views[j]) >= 0)
					at++;
			// The title comes from the current bundle because translate retitles only tabs that
			// are present.
			_tabs.insertTab(Common.currentres.getString(_tabkey[k]), null, _views[k], null, at);
		}
		else if (!show && i >= 0)
			_tabs.remove(i);
	}

	/**
	 * Runs before the connections are made, so the Futures tab is taken away here and given back
	 * by subscribe or futSubscribe once the futures server is connected.
	 */
	public void checkPrivilege()
	{
		_pa.checkPrivilege();
		_page.checkPrivilege();
		// Stock is shown only when the user's privilege list contains SEHK.
		showTab(0, EDSPermission.check(_Instance, "SEHK"));
		showTab(1, false);
		// Index 0 would be out of range with no tabs, so the selection is skipped when none are
		// shown.
		if (_tabs.getTabCount() > 0)
			_tabs.setSelectedIndex(0);
	}

	public void subscribe()
	{
		_hsi.subscribe();
		// Sends open again for the symbol still shown, so its data resumes on this connection.
		if (_sym.length() > 0)
			_ddssvc.send("open", _Instance, QUOTE, _sym, "mode|both|");
		// Futures needs both the HKFE privilege and a connected futures server.
		showTab(1, EDSPermission.check(_Instance, "HKFE") && _futdds._connected);
	}

	public void futSubscribe()
	{
		// The tab is settled before the futures symbol is reopened.
		showTab(1, EDSPermission.check(_Instance, "HKFE") && _futdds._connected);
		if (_futSym.length() > 0)
			_futdds.send("open", _Instance, FUT, _futSym, "mode|both|");
	}

	protected String getName(String sym)
	{
		// the REPLIST table is read once, at the first look-up
		if (_replist == null)
		{
			_replist = new URLDemo();
			try {
				_replist.getFile(new URL(_codeBase, _replistName));
			} catch (Exception e) {
			}
		}
		try {
			return _replist.getName(sym);
		} catch (Exception e) {
			return "";
		}
	}

	protected void openQuote(String sym)
	{
		// The old symbol is closed and all three models cleared before switching, so old values
		// never appear under the new name.
		if (_sym.length() > 0)
			_ddssvc.close(_Instance, QUOTE, _sym);
		_quoteModel.clearAll();
		_bidModel.clearAll();
		_askModel.clearAll();
		_sym = sym;
		// An empty symbol leaves the view cleared with nothing open.
		if (sym.length() > 0)
		{
			_name.setText(getName(sym));
			_ddssvc.send("open", _Instance, QUOTE, sym, "mode|both|");
		}
		else
			_name.setText("");
	}

	protected void openFut(String sym)
	{
		if (_futSym.length() > 0)
			_futdds.close(_Instance, FUT, _futSym);
		_futModel.clearAll();
		_futBid.clearAll();
		_futAsk.clearAll();
		// The queue models learn the new symbol, or "" when it is cleared; the futures name is
		// only cleared here, not looked up.
		_futBid.setSym(sym);
		_futAsk.setSym(sym);
		_futName.setText("");
		_futSym = sym;
		if (sym.length() > 0)
			_futdds.send("open", _Instance, FUT, sym, "mode|both|");
	}

	public void process(String s)
	{
	}

	public void processMsg(DDSMessage msg)
	{
		String command = msg.getCommand();
		String view = Dispatcher.getSubID(msg.getHandle());
		String sym = Dispatcher.getSubj(msg.getHandle());
		// Handles without a view id or a symbol are ignored.
		if (view == null || sym == null)
			return;
		// Image and update are merged the same way: only tags present in the message overwrite, so
		// a short update keeps the other cells.
		boolean data = command.equals("image") || command.equals("update");
		String value;

		if (view.equals(QUOTE + _Instance))
		{
			// a late reply for a symbol no longer shown is dropped
			if (!sym.equals(_sym))
				return;
			if (data)
			{
				// Each tag the model knows is looked up; a tag missing from the message keeps its
				// previous value.
				for (int i = 0; i < _quoteModel._tag.length; i++)
				{
					value = msg.get(_quoteModel._tag[i]);
					if (value != null)
						_quoteModel.set(_quoteModel._tag[i], value);
				}
				// Called once, after the whole message has been copied into the model.
				_quoteModel.FormatString();
				// Tags 40 and 41 go whole to the bid and ask queue models.
				if ((value = msg.get(40)) != null)
					_bidModel.set(value);
				if ((value = msg.get(41)) != null)
					_askModel.set(value);
			}
			else if (command.equals("error"))
				_name.setText("--");
		}
		else if (view.equals(FUT + _Instance))
		{
			if (!sym.equals(_futSym))
				return;
			if (data)
			{
				for (int i = 0; i < _futModel._tag.length; i++)
				{
					value = msg.get(_futModel._tag[i]);
					if (value != null)
						_futModel.set(_futModel._tag[i], value);
				}
				_futModel.refresh();
				// The bid and ask code lists are looked up the same way as the quote tags.
				for (int i = 0; i < _futBid._code.length; i++)
				{
					value = msg.get(_futBid._code[i]);
					if (value != null)
						_futBid.set(_futBid._code[i], value);
				}
				for (int i = 0; i < _futAsk._code.length; i++)
				{
					value = msg.get(_futAsk._code[i]);
					if (value != null)
						_futAsk.set(_futAsk._code[i], value);
				}
				// Tags 1 and 2 are parsed as floats; an unparsable value is skipped, and if tag 1
				// fails, tag 2 is not read for that message.
				try {
					if ((value = msg.get(1)) != null)
						_futBid.setBid(Float.valueOf(value).floatValue());
					if ((value = msg.get(2)) != null)
						_futAsk.setAsk(Float.valueOf(value).floatValue());
				} catch (NumberFormatException e) {
				}
			}
			else if (command.equals("error"))
				_futName.setText("--");
		}
	}

	public void translate()
	{
		ResourceBundle b = Common.currentres;
		// the button names the other language
		if (Common.lang == 1)
			_langBut.setText(b.getString("\u4e2d\u6587"));
		else
			_langBut.setText(b.getString("English"));
		_logoutBut.setText(b.getString("Logout"));
		// Only tabs present get retitled here; an absent tab takes its title when showTab inserts
		// it.
		for (int k = 0; k < _views.length; k++)
		{
			int i = _tabs.indexOfComponent(_views[k]);
			if (i >= 0)
				_tabs.setTitleAt(i, b.getString(_tabkey[k]));
		}
		_symLabel.setText(b.getString("SYMBOL"));
		_futSymLabel.setText(b.getString("SYMBOL"));
		_bidLabel.setText(b.getString("BID"));
		_askLabel.setText(b.getString("ASK"));
		// the label columns are read from the bundle when painted
		_quoteModel.refresh();
		_futModel.refresh();
		// Repaints so the new tab titles show at once.
		_tabs.repaint();
	}

	public void cleaning()
	{
		_quoteModel.clearAll();
		_bidModel.clearAll();
		_askModel.clearAll();
		_futModel.clearAll();
		_futBid.clearAll();
		_futAsk.clearAll();
		_futBid.setSym("");
		_futAsk.setSym("");
		_symField.setText("");
		_futSymField.setText("");
		_name.setText("");
		_futName.setText("");
		// Back to the no-symbol state that openQuote, openFut and subscribe test, so nothing is
		// reopened later.
		_sym = "";
		_futSym = "";
		if (_tabs.getTabCount() > 0)
			_tabs.setSelectedIndex(0);
	}

	/**
	 * The nominal is green above the previous close and red below it; a change shown with "+" is
	 * green and with "-" red. The nominal is row 4 of the value column in both quote tables.
	 */
	static class quoteRenderer extends DefaultTableCellRenderer
	{
		private MarketWatch owner;
		private boolean fut;

		quoteRenderer(MarketWatch parent, boolean futures)
		{
			owner = parent;
			fut = futures;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The parent call sets the text and default colours; the colours are then overridden
			// below.
			JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			String s = (value == null) ? "" : value.toString();
			// Price and previous close are read from the owner's model on each paint, so the
			// colour follows the latest data.
			double price = fut ? owner._futModel.getPrice() : owner._quoteModel.getPrice();
			double pcls = fut ? owner._futModel.getPCls() : owner._quoteModel.getPCls();
			// The same component paints every cell, so the colour is reset to black each time
			// before a rule picks another.
			cell.setForeground(Color.black);
			// Even columns hold the labels and are always dark green.
			if (column % 2 == 0)
				cell.setForeground(Common.darkgreen);
			else if (row == 4 && column == 1)
			{
				// Both values must be positive; for price 10.2 and close 10.0 the cell is green,
				// and equal or missing values stay black.
				if (price > 0 && pcls > 0 && price > pcls)
					cell.setForeground(Common.green);
				else if (price > 0 && pcls > 0 && price < pcls)
					cell.setForeground(Color.red);
			}
			else if (s.startsWith("+"))
				cell.setForeground(Common.green);
			else if (s.startsWith("-"))
				cell.setForeground(Color.red);
			return cell;
		}
	}
}

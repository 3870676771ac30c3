/*
 * Puts five tabs (order book, order history, portfolio, account info change, settlement) into one
 * tabbed pane with fixed bounds, passes the same its service to four of them, and registers itself
 * with Common for retranslation and cleaning. updateHeight resizes the pane and passes the new
 * height to three tabs, and subscribe starts the portfolio tab's feed.
 */
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.net.URL;
import java.util.ResourceBundle;

public class OrderWatch extends JPanel
implements Translate, Cleaner
{
	String rhost;
	String rportName;
	int rport;
	its itssvc;
	dds ddssvc;
	String dbStr;
	JTabbedPane ebsOrder;
	orderBk myOrderbk;
	orderHist myOrderHist;
	Position myPost;
	OrderError errorHandler;
	AcctInfo myAcctInfo;
	settlementUI mySettle;

	public OrderWatch(dds ddssvc, dds futdds, its itssvc, String instance, int acctType, String settleAdr)
	{
		super();
		this.ddssvc = ddssvc;
		this.itssvc = itssvc;
		URL cURL = null;
		// If settleAdr fails to parse, or is null, the exception is swallowed and the settlement
		// tab is built with a null URL.
		try {cURL = new URL(settleAdr);}catch (Exception e){}
		myOrderHist = new orderHist(itssvc, "ORDHist1");
		myOrderbk = new orderBk(itssvc, "ORDBk1");
		myPost = new Position(ddssvc, futdds, itssvc, "Position1");
		myAcctInfo = new AcctInfo(instance, acctType);
		mySettle = new settlementUI(itssvc, cURL);
		errorHandler = new OrderError(itssvc, "OrdError1");

		ebsOrder = new JTabbedPane();
		ebsOrder.setBackground(Common.bgColor);
		ebsOrder.setBounds(0,0,728, 150);

		ebsOrder.add("ORDER BOOK", myOrderbk);
		ebsOrder.add("ORDER HISTORY", myOrderHist);
		ebsOrder.add("PORTFOLIO", myPost);
		ebsOrder.add("CHANGE A/C INFO", myAcctInfo);
		ebsOrder.add("SETTLEMENT", mySettle);

		// With a null layout, only the bounds set on the pane, here and in updateHeight, place it.
		this.setLayout(null);
		this.setBackground(Common.bgColor);
		this.add(ebsOrder);

		Common.addTranslateListener(this);
		Common.addCleaner(this);
	}

	public void updateHeight(int n)
	{
		// Only the book, history and portfolio tabs receive the new height; the account and
		// settlement tabs are left as they are.
		ebsOrder.setBounds(0,0,728,n);
		myOrderHist.updateHeight(n);
		myOrderbk.updateHeight(n);
		myPost.updateHeight(n);
	}

	public void cleaning()
	{
		ebsOrder.setSelectedIndex(0);
	}

	public void subscribe()
	{
		myPost.subscribe();
	}

	public void translate()
	{
		ResourceBundle b = Common.currentres;
		// Titles are set by index, so these positions must match the order of the add calls in the
		// constructor.
		ebsOrder.setTitleAt(0, b.getString("ORDER BOOK"));
		ebsOrder.setTitleAt(1, b.getString("ORDER HISTORY"));
		ebsOrder.setTitleAt(2, b.getString("PORTFOLIO"));
		ebsOrder.setTitleAt(3, b.getString("CHANGE A/C INFO"));
		ebsOrder.setTitleAt(4, b.getString("SETTLEMENT"));
		ebsOrder.repaint();
	}
}

/*
 * Extends the quote applet with an order-server connection. init lays out the order entry, order
 * watch and exchange-status panels and registers this applet as the verify listener. afterLogin
 * connects and sends the credentials. afterVerify runs once the order server confirms the session:
 * it finishes the inherited login, subscribes to exchange status and shows the order panels.
 * Logout, stop and destroy each disconnect the order service.
 */
import javax.swing.JOptionPane;

import java.awt.Container;

/**
 * it connects to our QUOTE & ORDER SERVER and display the results on i-TRADER
 * CUSTOMER meanwhile,it creates OrderWatch to subscribe any order accepted
 */
public class iTraderApplet extends QuoteApplet implements VerifyListener {
    String ohost;
    String bankList;
    int oport;
    String oportName;
    Container contentPane;
    orderEntry myOrder;
    OrderWatch _ow;
    its ordsvc;
    Spread mysp;
    Exchstatus status;

    public void init() {
	super.init();
	PrintTable.init(this);
	OrderDispatch od = new OrderDispatch();
	ordsvc = new its(od, "ITS1");
	ordsvc.setLogin(_login);
	// Defaults are set first so that any OHOST, OPORT or bank applet parameter overrides them.
	getdefaultParameter();
	getupdateParameter();
	// The order entry fills y=0 to 280 and the order watch gets appHeight - 300 pixels below it,
	// leaving 20 for the status bar; with appHeight 700, orderheight is 400 and the status bar
	// starts at y=680.
	int orderheight = appHeight - 300;
	contentPane = getContentPane();
	// In ActiveDesktop mode neither order panel is built, which is why later methods check _ow and
	// myOrder for null.
	if (!ActiveDesktop) {
	    myOrder = new orderEntry(ddssvc, ordsvc, "ORDEntry1");
	    myOrder.setBounds(615, 0, appWidth - 615, 280);
	    myOrder.resetButtonLocation(appWidth - 635);
	    contentPane.add(myOrder);

	    _ow = new OrderWatch(ddssvc, futdds, ordsvc, ssmhost, ssmport,bankList);
	    _ow.setBounds(0, 280, appWidth, orderheight);
	    _ow.updateHeight(orderheight);
	    contentPane.add(_ow);
	}
	status = new Exchstatus();
	status.setBounds(0, orderheight + 280, appWidth, 20);
	mysp = new Spread(_myInstance, ddssvc, "spread");
	contentPane.add(status);

	its.addVerifyListener(this);
	OrderError.addVerifyListener(this);
	contentPane.setBackground(Common.bgColor);
	validate();
    }

    protected void beforeLogout() {
	if (_ow != null)
	    _ow.setVisible(false);
	if (myOrder != null)
	    myOrder.setVisible(false);
	ordsvc.disconnect();
	Common.ready = false;
	super.beforeLogout();
    }

    protected void afterLogin() {
	ordsvc.connect(ohost, oport);
	// Credentials go out only if the socket connected; otherwise the login box is shown again.
	if (ordsvc._connected)
	    ordsvc.verify(_login.getID(), _login.getPassport());
	else
	    _login.setVisible();
    }

    public void afterVerify() {
	super.afterLogin();
	ordsvc.send("DDS|open|handle_exch|EXCH_STATUS|mode|both|");
	if (_ow != null)
	    _ow.setVisible(true);
	if (myOrder != null)
	    myOrder.setVisible(true);
	Spread.reqSpread();
	if (_ow != null)
	    _ow.subscribe();
	this.repaint();
    }

    public void failNotice() {
	JOptionPane.showMessageDialog(null, Common.currentres.getString("Verify Failed. Please login to our system again!"));
	ordsvc.disconnect();
	beforeLogout();
    }

    public void getupdateParameter() {
	String tmp = null;

	if ((tmp = getParameter("OHOST")) != null) {
	    ohost = tmp;
	}

	if ((tmp = getParameter("OPORT")) != null) {
	    oport = Integer.parseInt(tmp);
	}

	if ((tmp = getParameter("bank")) != null) {
        bankList = tmp;
   }

    }

    public void getdefaultParameter() {
	ohost = "203.0.113.34";
	oportName = "9099";
	oport = 9099;
	bankList = "bank.txt";
    }

    public void start() {
		super.start();
	
		if (!_login.hasUsrInfo()){
		    if (_ow!=null)
		    	_ow.setVisible(false);
		    if (myOrder != null)
		    	myOrder.setVisible(false);
		}
    }

    public void stop() {
	ordsvc.disconnect();
	super.stop();
    }

    public void destroy() {
	super.destroy();
	ordsvc.disconnect();
    }

}

/*
 * Runs a quote applet that reads its settings, builds a market-watch view and a login view, and
 * connects two dds feeds, one for stocks and one for futures, after login. init first applies the
 * defaults and then lets any applet parameter override them. It also chooses the resource bundle
 * from the default language, creates both dds services on one shared Dispatcher, and stacks the
 * two views at the same origin. process reacts to "login" by hiding the login view, connecting the
 * feeds and either sending the session string or subscribing directly. It reacts to "logout" by
 * restoring the default language, showing the login view and disconnecting both feeds.
 */
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.net.URL;
import java.util.ResourceBundle;

/**
 * Receives connection-loss callbacks through relogin, and login or logout actions through process.
 * Every field is first set by defaultParameter and then possibly overridden by updateParameter.
 */
public class QuoteApplet extends JApplet implements msgListener,Disconnected,Verified{
	// applet parameters
	String rhost;      // Quote server's IP Address
	String rportName;
	int rport;
	String ssmhost;    // Server Side Manager's IP Address
	String ssmportName;
	int ssmport;
	String futhost;
	String futportName;
	int futport;
	String SUI;        // Secure User ID
	String PWD;        // Password
	dds ddssvc;        // DDS Server
	dds futdds;        // DDS for futures data
	int dblevel;       // DDS Debug Level
	String dbStr;
	String graphpath;
	String replistName;
	Boolean entitlement;
	Boolean Futentitlement;
	Container contentPane;
	String country;
	String language;
	Integer defaultLang;

	int appHeight;
	int appWidth;

	Boolean ActiveDesktop;

	Common myCommon;
	MarketWatch _mw;
	Login _login;
	String _myInstance;
	SysmessHandler myddsHandler;

	public void init() {
		// set look and feel

		try {
			// A failure here is only printed, and init continues with the current look and feel.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Defaults must come first so that any parameter that is absent keeps its default.
		// updateParameter also loads both bundles, which the language choice below reads.
		defaultParameter();
		updateParameter();

		// Only 0 and 1 are handled; any other value leaves Common.lang and Common.currentres
		// unchanged.
		if (defaultLang.intValue() == 0){
			Common.lang = 0;
			Common.currentres = Common.chinres;
		}else if (defaultLang.intValue() == 1){
			Common.lang = 1;
			Common.currentres = Common.engres;
		}

		//set up graphical environment
		contentPane = getContentPane();
		// Clearing the pane keeps a repeated init from adding a second pair of views.
		contentPane.removeAll();

		// This instance number names both dds services and keys the login context registered
		// below.
		_myInstance = Context.getNextInstanceNum();

		//generate translatemanager
		myCommon = new Common();
		Dispatcher disp = new Dispatcher();
		//generate dds for stock
		ddssvc = new dds(disp, "DDS" + _myInstance);
		//generate dds for futures
		futdds = new dds(disp,"FUTDDS"+_myInstance);

		URL u = this.getCodeBase();

		//generate markwatch componnet
		if (ActiveDesktop){
			_mw = new MarketWatch(_myInstance,ddssvc,futdds,replistName,u,graphpath);
			_mw.setNewDimension(appHeight);
			_mw.setBounds(0,0,615,appHeight);
		}else{
			_mw = new MarketWatch(_myInstance,ddssvc,futdds,replistName,u,graphpath);
			_mw.setBounds(0,0,615,280);
		}

		//generate login componnet
		_login = new Login(ssmhost,ssmport,this,this);
		// The login view covers the whole applet area at the same origin as the market watch, so
		// only one of the two is meant to be visible at a time.
		_login.setBounds(0,0,appWidth,appHeight);
		_login.translate();

		Context.addLoginContext(_myInstance,_login);

		myddsHandler = new SysmessHandler(_myInstance,"system");

		new ErrorManager();
		TCPClient.addDisListener(this);

		SysmessHandler.addVerifyListener(this);

		// With a null layout the setBounds values above are used exactly as given.
		contentPane.setLayout(null);

		contentPane.add(_mw);
		contentPane.add(_login);

		this.invalidate();
		this.validate();
	}

	/**
	 * Each parameter overrides its field only when present. A non-numeric RPORT, FPORT or SPORT
	 * falls back to 9001 or 9090. DBUGLEVEL, appHeight, appWidth and DefaultLang are parsed
	 * without a catch, so a bad value throws out of init.
	 */
	public void updateParameter(){
		String str = null;

		if ((str = getParameter("DBUGLEVEL")) != null)
			dblevel = Integer.parseInt(str);
		if ((str = getParameter("RHOST")) != null)
			rhost = str;
		if ((str = getParameter("RPORT")) != null){
			rportName = str;
			try
			{
				rport = Integer.parseInt(rportName);
			}
			catch (Exception e)
			{
				// For example, RPORT "abc" gives rport 9001, while rportName keeps "abc".
				rport = 9001;
			}
		}
		if ((str = getParameter("FHOST")) != null)
			futhost = str;
		if ((str = getParameter("FPORT")) != null){
			futportName = str;
			try
			{
				futport = Integer.parseInt(futportName);
			}
			catch (Exception e)
			{
				futport = 9001;
			}
		}
		if ((str = getParameter("SHOST")) != null)
			ssmhost = str;
		if ((str = getParameter("SPORT")) != null){
			ssmportName = str;
			try
			{
				ssmport = Integer.parseInt(ssmportName);
			}
			catch (Exception e)
			{
				ssmport = 9090;
			}
		}
		if ((str = getParameter("REPLIST")) != null)
			replistName = str;
		if ((str = getParameter("GraphPath")) != null)
			graphpath = str;
		if ((str = getParameter("ENTITLEMENT")) != null)
			entitlement = new Boolean(str);
		if ((str = getParameter("FUTENTITLEMENT")) != null)
			Futentitlement = new Boolean(str);
		if ((str = getParameter("SUI")) != null)
			SUI = str;
		if ((str = getParameter("PWD")) != null)
			PWD = str;
		if((str = getParameter("appHeight")) != null)
			appHeight = Integer.parseInt(str);
		if((str = getParameter("appWidth")) != null)
			appWidth = Integer.parseInt(str);
		if((str = getParameter("AD")) != null)
			ActiveDesktop = new Boolean(str);
		if((str = getParameter("Country")) != null)
			country = str;
		if((str = getParameter("Language")) != null)
			language = str;
		if((str = getParameter("DefaultLang")) != null)
			defaultLang = new Integer(str);
		if((str = getParameter("CompanyName")) != null)
			Common.CompanyName = str;

		// With the default language and country this loads GUIResources_en and GUIResources_zh_TW.
		// If the first load fails, the second is not tried and both fields keep their earlier
		// values.
		try{
			Common.engres = (ResourceBundle)(Class.forName("GUIResources_en").newInstance());
			Common.chinres = (ResourceBundle)(Class.forName("GUIResources_" + language+"_"+ country).newInstance());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void defaultParameter()
	{
		dblevel = -5;
		replistName = "REPTABLE.txt";
		graphpath = "http://quotes.example/shares/Historical/price/HistCGI.dll";
		entitlement = new Boolean("true"); // default value is true
		Futentitlement = new Boolean("false"); //default value is false
		ActiveDesktop = new Boolean("false");

		SUI = null;
		PWD = null;

		rhost = "203.0.113.36";
		rportName = "9001";
		rport = 9001;

		ssmhost = "203.0.113.34";
		ssmportName = "9090";
		ssmport = 9090;

		// An empty futures host makes afterLogin skip the futures feed entirely.
		futhost = "";
		futportName = "9001";
		futport = 9001;

		appHeight = 500;
		appWidth = 730;

		country = "TW";
		language = "zh";
		// 1 selects the English bundle in init and in beforeLogout.
		defaultLang = new Integer(1);
	}

	public void processMsg(DDSMessage ddsmsg)
	 {

	 }

	/**
	 * Names are matched exactly and case-sensitively; null and any other name do nothing.
	 */
	public void process(String ActionName){
		if(ActionName!=null){
			if(ActionName.compareTo("login")==0){
				afterLogin();
				this.repaint();
			}else if(ActionName.compareTo("logout")==0){
				beforeLogout();
			}
		}
	}

	/**
	 * The login view is translated before it is shown, so it appears in the default language.
	 * Common cleanup and both disconnects follow.
	 */
	protected void beforeLogout(){

		Common.lang = defaultLang;
		if(Common.lang == 1){
			Common.currentres = Common.engres;
		}else if (Common.lang == 0){
			Common.currentres = Common.chinres;
		}
		_login.translate();
		_mw.setVisible(false);
		_login.setVisible(true);
		myCommon.CleanUp();
		ddssvc.disconnect();
		futdds.disconnect();
		_login.setVisible();
	}

  /**
   * The dialog is skipped whenever the prompt flag is already set; stop and destroy set that flag
   * before logging out.
   */
  public void relogin(){

    if(!SysmessHandler.hasDisConnPrompt()){
      SysmessHandler.setDisConnPrompt();
      JOptionPane.showMessageDialog(null, Common.currentres.getString("Connection with server has been broken. Please login again."));
    }
    beforeLogout();
  }

  /**
   * Privileges are applied before the market watch is shown. For each connected feed, an
   * entitlement flag means the session string is sent instead of subscribing here; without it the
   * subscription starts at once.
   */
  protected void afterLogin(){
    checkPrivilege();

    _login.setVisible(false);
    _mw.setVisible(true);

    ddssvc.connect(rhost, rport);
    if(ddssvc._connected){
      if (entitlement){
        String session = Context.getSession();
        // An empty session sends nothing, and no subscription is started for this feed.
        if(session.length()>0) ddssvc.send(session);
      }
      else{
        startSubscribe();
      }
    }
    // The futures feed is attempted only when a futures host was given.
    if(futhost.length()>0){
    futdds.connect(futhost,futport);
    if (futdds._connected){
        if (Futentitlement){
          String session = Context.getSession();
          if(session.length()>0) futdds.send(session);
        }
        else{
          _mw.futSubscribe();
        }
      }
    }
    myCommon.Translate();
    _login.setVisible();
  }

	public void startSubscribe()
	{
    _mw.subscribe();
	}

	public void checkPrivilege(){
		_mw.checkPrivilege();
	}

	/**
	 * Saved user info takes priority. Otherwise both SUI and PWD must be non-null and non-empty
	 * for a background login, and in every other case the market watch is hidden. The login view
	 * is made visible at the end whichever path was taken.
	 */
	public void start()
	{
    if(_login.hasUsrInfo()){
			_login.autoLogin();
		}else{
      // log in with the user ID and password given as applet parameters
      if(SUI!=null && PWD!=null){
        if(SUI.length()>0&&PWD.length()>0){
          _login.bglogin(SUI,PWD);
        }else{
          if(_mw.isVisible()){
            _mw.setVisible(false);
          }
        }
      }else{
        if(_mw.isVisible()){
            _mw.setVisible(false);
        }
      }
		}

    if(!_login.isVisible()){
      _login.setVisible(true);
    }
	}

	public void stop()
	{
    // The prompt flag is set before logging out, per the rule in relogin.
    SysmessHandler.setDisConnPrompt();
		_login.logoutSSM();
	}

	public void destroy()
	{
    SysmessHandler.setDisConnPrompt();
		_login.logoutSSM();
		ddssvc = null;
		futdds = null;
		_mw = null;
    _login = null;
	}

}

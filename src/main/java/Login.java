import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * The login panel. It logs in to the login server, keeps the passport and privileges it grants,
 * and tells the applet "login" and "logout".
 */
public class Login extends JPanel implements msgListener, Translate {
    // the user of the last successful login, kept until the user logs out
    private static String _storedID = null;
    /**
     * Set only after the server accepts a login, so autoLogin reuses credentials that worked.
     * Static, so it is shared by every Login on the page.
     */
    private static String _storedPwd = null;
    /**
     * Static: getUserID gives the last user accepted through any Login instance.
     */
    private static String _userID = "";
    private static boolean _disclaimerRead = false;

    private msgListener _applet;
    private TCPClient _ssm;
    private String _ssmhost;
    private int _ssmport;
    private String _tryID = "";
    private String _tryPwd = "";
    private String _passport = "";
    private String _privilege = "";
    private boolean _loggedIn = false;

    protected JLabel company;
    private JLabel idLabel;
    private JLabel pwdLabel;
    protected JLabel message;
    protected JTextField id;
    protected JPasswordField pwd;
    protected JButton loginButton;

    public Login(String ssmhost, int ssmport, msgListener applet, Component owner) {
	_ssmhost = ssmhost;
	_ssmport = ssmport;
	_applet = applet;
	_ssm = new TCPClient(this, "SSM");

	company = new JLabel(Common.CompanyName);
	company.setFont(Common.Dialog14B);
	company.setForeground(Common.darkgreen);
	idLabel = new JLabel();
	pwdLabel = new JLabel();
	id = new JTextField();
	pwd = new JPasswordField();
	loginButton = new JButton();
	message = new JLabel();
	message.setForeground(Common.askColor);
	message.setFont(Common.Dialog11);

	ActionListener doLogin = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		login(id.getText().trim(), new String(pwd.getPassword()));
	    }
	};
	loginButton.addActionListener(doLogin);
	pwd.addActionListener(doLogin);

	// The disclaimer texts are loaded once for all Login panels; later panels reuse them.
	if (!_disclaimerRead) {
	    Disclaimer.initialize("disclaimer_en.txt", "disclaimer_zh.txt", this);
	    _disclaimerRead = true;
	}
	Disclaimer disclaimer = new Disclaimer();
	disclaimer.setBackground(Common.bgColor);

	this.setLayout(null);
	this.setBackground(Common.bgColor);
	company.setBounds(20, 10, 580, 25);
	idLabel.setBounds(20, 70, 90, 20);
	id.setBounds(110, 70, 120, 22);
	pwdLabel.setBounds(20, 100, 90, 20);
	pwd.setBounds(110, 100, 120, 22);
	loginButton.setBounds(110, 135, 120, 24);
	message.setBounds(20, 170, 240, 40);
	disclaimer.setBounds(260, 40, 345, 265);
	this.add(company);
	this.add(idLabel);
	this.add(id);
	this.add(pwdLabel);
	this.add(pwd);
	this.add(loginButton);
	this.add(message);
	this.add(disclaimer);
	Common.addTranslateListener(this);
    }

    public void translate() {
	ResourceBundle res = Common.currentres;
	idLabel.setText(res.getString("User ID"));
	pwdLabel.setText(res.getString("Password"));
	loginButton.setText(res.getString("Login"));
	message.setText("");
    }

    private void login(String userid, String password) {
	// The caller trims the ID but not the password, so a password of spaces passes this check.
	if (userid.length() < 1 || password.length() < 1) {
	    message.setText(Common.currentres.getString("Please enter your user ID and password."));
	    return;
	}
	// Held until the reply, so process stores exactly the credentials the server accepted.
	_tryID = userid;
	_tryPwd = password;
	// An open connection is reused. A refused login closes it, so the next attempt reconnects.
	if (!_ssm._connected) _ssm.connect(_ssmhost, _ssmport);
	if (!_ssm._connected) {
	    message.setText(Common.currentres.getString("Cannot connect to the server."));
	    return;
	}
	_ssm.send("login|" + userid + "|" + password + "|");
    }

    public void process(String s) {
	StringTokenizer stok = new StringTokenizer(s, "|");
	// Lines other than login replies with at least two fields are ignored.
	if (stok.countTokens() < 2 || !stok.nextToken().equals("login")) return;
	if (stok.nextToken().equals("ok")) {
	    // Passport and privilege may be missing; each then becomes an empty string.
	    _passport = stok.hasMoreTokens() ? stok.nextToken() : "";
	    _privilege = stok.hasMoreTokens() ? stok.nextToken() : "";
	    _userID = _tryID;
	    _storedID = _tryID;
	    _storedPwd = _tryPwd;
	    pwd.setText("");
	    message.setText("");
	    // Set before the applet hears "login", so views it starts can use the session.
	    Context.setSession("session|" + _userID + "|" + _passport + "|");
	    SysmessHandler.clearDisConnPrompt();
	    // Last, so the applet sees the passport, privilege and user ID already in place.
	    _applet.process("login");
	} else {
	    // A refused login leaves the stored user untouched.
	    _ssm.disconnect();
	    // back through the applet's logout, which also hides a market watch shown before a
	    // background login; it clears the message, so the server's message is set after it
	    _applet.process("logout");
	    message.setText(stok.hasMoreTokens() ? stok.nextToken() : "");
	}
    }

    public void processMsg(DDSMessage msg) {
    }

    public String getID() {
	return _userID;
    }

    public String getPassport() {
	return _passport;
    }

    public String getPrivilege() {
	return _privilege;
    }

    public static String getUserID() {
	return _userID;
    }

    public boolean hasUsrInfo() {
	return _storedID != null;
    }

    public void autoLogin() {
	// Only when hasUsrInfo is true; otherwise the stored values are null.
	bglogin(_storedID, _storedPwd);
    }

    public void bglogin(String userid, String password) {
	// Shows which account is being used; the password field stays empty.
	id.setText(userid);
	login(userid, password);
    }

    /**
     * Ends the session on the login server; the stored user stays for the next start.
     */
    public void logoutSSM() {
	// Logout is sent only while connected. The disconnect and the session reset happen either way.
	if (_ssm._connected) _ssm.send("logout|" + _userID + "|");
	_ssm.disconnect();
	Context.setSession("");
    }

    /**
     * The market watch's Logout: the user is forgotten and the applet goes back to this panel.
     */
    public void logout() {
	logoutSSM();
	// Cleared after logoutSSM, so hasUsrInfo is false and no background login follows.
	_storedID = null;
	_storedPwd = null;
	_applet.process("logout");
    }

    /**
     * Shows the panel only while logged out, that is until the applet hides it after a login.
     */
    public void setVisible() {
	// _loggedIn is only the inverse of the last visibility set through setVisible(boolean).
	setVisible(!_loggedIn);
    }

    public void setVisible(boolean b) {
	// Every setVisible(boolean) call updates _loggedIn, including Swing's own.
	_loggedIn = !b;
	super.setVisible(b);
    }
}

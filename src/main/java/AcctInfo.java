/*
 * Panel for changing the password. change checks the three fields locally and connects only when
 * they pass, then sends one passwd line with the logged-in user's ID and both passwords. process
 * reads the reply: on success it shows a confirmation and empties the fields, otherwise it shows
 * the server's text, and it disconnects in both cases. Registering with Common lets a language
 * switch reach translate.
 */
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Changes the user's password on the login server, over a connection of its own that lasts
 * from the request to the answer.
 */
public class AcctInfo extends JPanel
implements msgListener, Translate
{
	protected String _ssmhost;
	protected int _ssmport;
	protected TCPClient _ssm;
	protected JLabel oldLabel, newLabel, repeatLabel, message;
	protected JPasswordField oldPwd, newPwd, repeatPwd;
	protected JButton changeButton;

	public AcctInfo(String ssmhost, int ssmport)
	{
		super();
		_ssmhost = ssmhost;
		_ssmport = ssmport;
		// The client is created once; change connects it for each request, and process disconnects
		// it after the answer.
		_ssm = new TCPClient(this, "ACCT");

		oldLabel = new JLabel();
		newLabel = new JLabel();
		repeatLabel = new JLabel();
		message = new JLabel();
		oldLabel.setFont(Common.Dialog12);
		newLabel.setFont(Common.Dialog12);
		repeatLabel.setFont(Common.Dialog12);
		message.setFont(Common.Dialog12);
		message.setForeground(Common.askColor);
		oldPwd = new JPasswordField();
		newPwd = new JPasswordField();
		repeatPwd = new JPasswordField();
		changeButton = new JButton();
		changeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				change();
			}
		});

		// With no layout manager, each component below is placed by setBounds, so moving one means
		// moving its neighbours by hand.
		this.setLayout(null);
		this.setBackground(Common.bgColor);
		oldLabel.setBounds(10, 10, 170, 20);
		oldPwd.setBounds(180, 10, 130, 22);
		newLabel.setBounds(10, 37, 170, 20);
		newPwd.setBounds(180, 37, 130, 22);
		repeatLabel.setBounds(10, 64, 170, 20);
		repeatPwd.setBounds(180, 64, 130, 22);
		changeButton.setBounds(330, 64, 180, 22);
		message.setBounds(10, 92, 600, 20);
		this.add(oldLabel);
		this.add(oldPwd);
		this.add(newLabel);
		this.add(newPwd);
		this.add(repeatLabel);
		this.add(repeatPwd);
		this.add(changeButton);
		this.add(message);
		// The labels and the button are created without text and get it only when translate runs.
		Common.addTranslateListener(this);
	}

	private void change()
	{
		ResourceBundle b = Common.currentres;
		String oldp = new String(oldPwd.getPassword());
		String newp = new String(newPwd.getPassword());
		String repeat = new String(repeatPwd.getPassword());
		// Empty fields are checked before the match, so two empty new-password fields report
		// missing input instead of passing the equality test.
		if (oldp.length() == 0 || newp.length() == 0 || repeat.length() == 0)
		{
			message.setText(b.getString("Please fill in all the password fields."));
			return;
		}
		if (!newp.equals(repeat))
		{
			message.setText(b.getString("The new passwords do not match."));
			return;
		}
		_ssm.connect(_ssmhost, _ssmport);
		if (!_ssm._connected)
		{
			message.setText(b.getString("Cannot connect to the server."));
			return;
		}
		message.setText("");
		_ssm.send("passwd|" + Login.getUserID() + "|" + oldp + "|" + newp + "|");
	}

	// passwd|ok| or passwd|fail|<text>|
	public void process(String s)
	{
		StringTokenizer stok = new StringTokenizer(s, "|");
		// A line with fewer than two fields, or with another command, is ignored and returns
		// before the disconnect.
		if (stok.countTokens() < 2 || !stok.nextToken().equals("passwd")) return;
		// Any second field other than "ok" counts as failure; for "passwd|fail|Wrong password|"
		// the label shows "Wrong password".
		if (stok.nextToken().equals("ok"))
		{
			message.setText(Common.currentres.getString("Your password has been changed."));
			oldPwd.setText("");
			newPwd.setText("");
			repeatPwd.setText("");
		}
		else
			message.setText(stok.hasMoreTokens() ? stok.nextToken() : "");
		_ssm.disconnect();
	}

	public void processMsg(DDSMessage msg) {}

	public void translate()
	{
		ResourceBundle b = Common.currentres;
		oldLabel.setText(b.getString("Old Password"));
		newLabel.setText(b.getString("New Password"));
		repeatLabel.setText(b.getString("Confirm New Password"));
		changeButton.setText(b.getString("Change Password"));
		message.setText("");
	}
}

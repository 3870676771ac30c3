/*
 * Shows price alerts in a non-modal dialog with a read-only, scrollable text area and a Close
 * button. The dialog and its text area live in static fields. initialize builds a fresh dialog
 * each time, and the static append, isShown and close then act on the latest one. displayFormat
 * lays out a tab-separated row that lines up under the header.
 */
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Message Box for price alert
 * 
 * For translation Text can only change in Translate
 * 
 */
public class myAlertDialog extends JDialog implements Translate {

	private Container dialogPane = getContentPane();
	private static myAlertDialog dialog;
	private JButton closeButton = new JButton();
	protected static String blank = "\t\t";
	/**
	 * Used untranslated both as a resource key in initialize and as the text that close restores.
	 */
	private static String header = "Symbol" + blank + "Current Nominal" + blank + "Time";
	private static String message = "";
	private static JTextArea mess;

	public static void initialize(Component c, String title, String result) {
		// The shown text is the translated header followed by the caller's rows.
		message = Common.currentres.getString(header) + result;
		Frame frame = JOptionPane.getFrameForComponent(c);
		// The dialog this one replaces no longer takes translations.
		Common.removeTranslateListener(dialog);
		// The new dialog also replaces the static text area, so appends go to it from here on.
		dialog = new myAlertDialog(frame, title, message);
		dialog.setLocationRelativeTo(frame);
		dialog.pack();
		dialog.show();
	}

	private myAlertDialog(Frame frame, String title, String result) {

		super(frame, title, false);
		closeButton.setText(Common.currentres.getString("Close"));

		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				close();
			}
		});

		mess = new JTextArea();
		JComponent myScrollPane = new JScrollPane(mess, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		myScrollPane.setPreferredSize(new Dimension(420, 300));
		
		mess.setText(result);
		mess.setEditable(false);
		dialogPane.add(myScrollPane, "Center");
		dialogPane.add(closeButton, "South");
		Common.addTranslateListener(this);
	}

	public static void append(String x) {
		
		// Adds to whatever the text area already holds, so rows pile up until close resets it.
		message = mess.getText() + x;
		mess.setText(message);

	}

	public static boolean isShown() {
		if (dialog == null) return false;
		if (dialog.isShowing()) return true;
		return false;
	}
	
	public static String displayFormat(String sym, String nominal, String time){
		
		return sym+blank+nominal+blank+time+"\n";
	}

	public void translate() {

		closeButton.setText(Common.currentres.getString("Close"));
		dialog.setTitle(Common.currentres.getString("PRICE ALERT"));
	}

	public static void close() {

		if (dialog != null) {
			dialog.dispose();
			mess.setText(header);
		}
	}
}

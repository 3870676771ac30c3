/*
 * Shows exchange state as labels in one row: labels 0 and 2 name the exchanges and labels 1 and 3
 * show their state text. updateStatus reacts only to "image" or "error" commands, turning the
 * numeric code in field 5 into a tab-prefixed phrase and writing it to the label chosen by the
 * exchange name in field 20.
 */
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import java.awt.GridLayout;

public class Exchstatus extends JPanel implements Cleaner {
    /**
     * Static, so each new panel replaces the labels; updateStatus and cleaning write to those of
     * the panel built most recently.
     */
    private static JLabel[] status = new JLabel[5];
    public Exchstatus() {
	// GridLayout with a non-zero row count ignores the column count, so the five labels lay out in
	// five columns.
	this.setLayout(new GridLayout(1,4));
	this.setBackground(Common.bgColor);
	for (int i=0;i<status.length;i++)
	{
	    status[i]= new JLabel("");
	    status[i].setBackground(Common.bgColor);
	    status[i].setHorizontalAlignment(JLabel.CENTER);
	    status[i].setFont(Common.Dialog12B);
	    this.add(status[i]);
	}
	status[0].setText("SEHK");
	status[2].setText("HKFE");
    	status[0].setForeground(Common.darkgreen);
	status[2].setForeground(Common.darkgreen);
	status[1].setForeground(Common.askColor);
    	status[3].setForeground(Common.askColor);
	this.setBorder(BorderFactory.createRaisedBevelBorder());
    }
    public void cleaning()
    {
	status[1].setText("SEHK");
	status[3].setText("HKFE");
    }
    // This will be the main update method for
    // the panel to obtain the input messages
    public static void updateStatus(DDSMessage msg)
    {
	String opcode = msg.getCommand();
	String tmpStr = "";
	int code;
	if (opcode.compareTo("image")==0 || opcode.compareTo("error")==0)
	{
	    String tmp = msg.get(5);
	    if (tmp != null && tmp.length()> 0)
	    {
		// Non-numeric text throws NumberFormatException here, uncaught; codes outside -1 to 10
		// leave tmpStr empty, so the label shows only the field-75 prefix or nothing.
		code = Integer.parseInt(tmp);
		if (code == -1)
		    tmpStr = "\tnot connected";
		else if (code == 0)
		    tmpStr = "\tnot connected";
		else if (code == 1)
		    tmpStr = "\topen";
		else if (code == 2)
		    tmpStr = "\tday closed";
		else if (code == 3)
		    tmpStr = "\tlocked";
		else if (code == 4)
		    tmpStr = "\tpreopen";
		else if (code == 5)
		    tmpStr = "\topen allocation";
		else if (code == 6)
		    tmpStr = "\tdelay";
		else if (code == 7)
		    tmpStr = "\tmanual delay";
		else if (code == 8)
		    tmpStr = "\tpreopen allocation";
		else if (code == 9)
		    tmpStr = "\tnot connected";
		else if (code == 10)
		    tmpStr = "\tsuspend";

		String ex = msg.get(20);
		if (ex != null && ex.length() >0)
		{
		    if (ex.compareTo("SEHK")==0)
		    {
    			// For the first exchange, field 75, when present, is shown ahead of the state
    			// phrase.
    			if (msg.get(75)!=null)
    			    status[1].setText(msg.get(75) + tmpStr);
    			else
    			    status[1].setText(tmpStr);
		    }
		    else if (ex.compareTo("HKFE")==0)
			status[3].setText(tmpStr);
		}
	    }
	}
    }
}

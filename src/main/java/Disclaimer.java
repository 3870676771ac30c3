/*
 * Loads two text passages from class resources, decoded with the "Unicode" charset (UTF-16 read by
 * byte-order mark), into static strings and shows one of them read-only in a fixed-size scroll
 * pane. initialize must run before a panel is built or the panel shows empty text; Common.lang of
 * 1 picks the first passage and any other value the second.
 */
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Disclaimer extends JPanel {

    private static String	Epassage = new String();
    private static String	Cpassage = new String();
    private static InputStreamReader	fd = null;
    private static JTextArea	myDis;
    public static void initialize(String Efile, String Cfile, Component c)
	{
	try{
		fd = new InputStreamReader(c.getClass().getResourceAsStream(Efile),"Unicode");
		readList(fd,'e');
		fd.close();
	   } catch (Exception e) { }
	try {
		fd = new InputStreamReader(c.getClass().getResourceAsStream(Cfile),"Unicode");
		readList(fd,'c');
		fd.close();
	} catch (Exception e) {}
    }
    public Disclaimer()
    {
	super();
	// The text area is static, so every Disclaimer shares one component and its text is replaced
	// on each construction.
	if (myDis == null) myDis= new JTextArea();
	myDis.setText("");
	if (Common.lang==1)
	    myDis.setText(Epassage);
	else
	    myDis.setText(Cpassage);
	JScrollPane jsp= new JScrollPane(myDis);
	myDis.setEditable(false);
	myDis.setLineWrap(true);
	myDis.setWrapStyleWord(true);
	jsp.setPreferredSize(new Dimension(340,250));
	jsp.setMaximumSize(new Dimension(340,250));
	this.add(jsp);
    }

    /**
     * Appends each line plus a newline; a read error ends the loop silently, keeping the lines
     * read so far.
     */
    public static void readList(InputStreamReader fd,char lang)
    {
	String sline;
	BufferedReader reader = new BufferedReader (fd);
	try {
		while ((sline = reader.readLine()) != null)
		{
		    if (lang=='e')
			Epassage = Epassage + sline + "\n";
		    else
			Cpassage = Cpassage + sline + "\n";
		}
		} catch (Exception e) { }
    }
}

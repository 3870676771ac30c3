import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * A specialized JTextField that places commas in the proper
 * places as the user types.  You may enter no more than
 * maxCols number of characters.
 *
 */

class CommaTextField extends JTextField
{

    /**
     * Document model that reformats the whole text through the field's NumberFormat after every
     * insert or removal, so grouping separators always match the digits typed.
     */
    static class CommaDocument extends PlainDocument
    {

	private CommaTextField textField;

	// Ensure that the text remains in a valid format (with commas)
	public void insertString(int offset, String str, AttributeSet attr)
		    throws BadLocationException
	    {
		if (str == null) return;
	    	// Limit counts the raw inserted text plus current text, including commas already
	    	// shown, so fewer digits fit than maxCols suggests.
	    	if ( (str.length() + getLength()) > textField.maxCols) return;

		int      origLength = getLength();
		String   origText   = super.getText(0, origLength);

		// Insert the new string (in the right place) and reformat
		String    currText = origText.substring(0, offset);
		currText          += str;
		currText          += origText.substring(offset, origLength);
		String    newText;
		try
		{
		    // Regrouping drops the old commas, e.g. "1234" becomes "1,234"; a typed decimal point
		    // and the digits after it are kept, so "85." and "85.0" survive until the next digit.
		    newText  = textField.regroup(currText);
		}
		catch (ParseException e)
		{
		    // Bad or empty string - leave as is
		    newText = origText;
		}
		try
		{
		    // Calls super so the replacement does not recurse through this class's own remove and
		    // insert.
		    super.remove(0, getLength());
		    super.insertString(0, newText, null);
		}
		catch (BadLocationException e) { throw e; }
		// We want to position the cursor one after the text they typed.
		textField.setCaretPosition(offset + newText.length()
					   - origText.length());
	    }

	public void remove(int offset, int len)
		    throws BadLocationException
	    {
		int      origLength = getLength();
		String   origText   = super.getText(0, origLength);

		String    currText=origText.substring(0,offset)+origText.substring(offset+len,origLength);
		String newText = currText;
		// Empty text skips parsing so clearing the field leaves it blank instead of restoring the
		// old text.
		if (!currText.equals(""))
		    try
		    {
			newText  = textField.regroup(currText);
		    }
		    catch (ParseException e)
		    {
			// Bad or empty string - leave as is
			newText = origText;
		    }
		try
		{
		    super.remove(0, origLength);
		    super.insertString(0, newText, null);
		}
		catch (BadLocationException e) { throw e; }
		// Caret shifts by the change in length from regrouping, e.g. deleting one digit from
		// "1,234" at offset 4 yields "123", so the caret lands at 4+1+3-5=3.
		textField.setCaretPosition(offset + len + newText.length() - origText.length());
	    }

	CommaDocument(CommaTextField tf)
	{
	    textField=tf;
	}

    } // End of nested CommaDocument class


    private NumberFormat nf;		// Number format to use
    private int          maxCols;	// Maximum number of characters to allow

    // Create with a limit on the maximum number of characters
    public CommaTextField(int maxCols)
    {
	super(maxCols);
	nf = NumberFormat.getInstance();
	this.maxCols = maxCols;
    }

    // Groups the whole part of a number; the part from a decimal point on is kept as typed, as
    // long as it is digits.
    private String regroup(String s) throws ParseException
    {
	int dot = s.indexOf('.');
	if (dot < 0) return nf.format(nf.parse(s));
	for (int i = dot + 1; i < s.length(); i++)
	    if (!Character.isDigit(s.charAt(i))) throw new ParseException(s, i);
	return ((dot == 0) ? "0" : nf.format(nf.parse(s.substring(0, dot)))) + s.substring(dot);
    }

    // This method behaves just like JTextField.getText(), but with commas
    // removed.
    public String getText()
    {
	String str = super.getText();

	try
	{
	    // On parse failure the text is returned with commas still in it and a stack trace is
	    // printed; parse stops at the first non-numeric character.
	    str = nf.parse(str).toString();
	}
	catch (Exception e) { e.printStackTrace();}

	return str;
    }

    protected Document createDefaultModel()
    {
	// Installing the comma document here makes every text change pass through its reformatting.
	return new CommaDocument(this);
    }

} // End of CommaTextField

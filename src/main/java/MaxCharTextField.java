import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes no more than a given number of characters.
 */
public class MaxCharTextField extends JTextField {
    private int _max;

    public MaxCharTextField(int max) {
	super();
	_max = max;
    }

    protected Document createDefaultModel() {
	return new PlainDocument() {
	    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		// An insertion that would pass the limit is refused whole, not cut. With max 10 and 8
		// characters typed, pasting 3 adds none.
		if (str != null && getLength() + str.length() <= _max)
		    super.insertString(offset, str, a);
	    }
	};
    }
}

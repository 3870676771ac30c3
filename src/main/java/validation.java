/**
 * Cleans what the user types into symbol and price fields.
 */
public class validation {

    public String checkSymbol(String s) {
	s = s.trim().toUpperCase();
	for (int i = 0; i < s.length(); i++)
	    if (!Character.isDigit(s.charAt(i))) return s;
	// Symbols made only of digits are padded to five digits, so "5" becomes "00005"; an empty
	// symbol stays empty.
	while (s.length() > 0 && s.length() < 5)
	    s = "0" + s;
	return s;
    }

    public String checkPrice(String s) {
	s = Common.removeComma(s.trim());
	try {
	    // Zero, negative and unparsable text all give "".
	    if (Double.valueOf(s).doubleValue() > 0) return s;
	} catch (NumberFormatException e) {
	}
	return "";
    }
}

/*
 * Presents a futures quote summary as a read-only table of label and value pairs. Twelve fields
 * fill six rows: columns 0 and 1 show fields 0 to 5, and columns 2 and 3 show fields 6 to 11. set
 * stores raw strings by tag and also parses the nominal and previous-close fields into price and
 * prvcls. getValueAt translates labels through the current resource bundle and formats each value
 * by its kind. set does not notify listeners, so callers must call refresh afterwards for the
 * table to repaint.
 */
import javax.swing.table.AbstractTableModel;

import java.text.DecimalFormat;
import java.util.ResourceBundle;

public class FutQuoteModel extends AbstractTableModel
{
    /**
     * _tag, _label and isquant are parallel by index; index 7, with tag -48, is the CHANGE field
     * that getValueAt formats with a sign.
     */
    protected int _tag[] = { 133, 37, 32, 31, 3, 17, 38, -48, 24, 29, 18, 23 };
    protected String _label[] = { "OPEN", "HIGH", "LOW", "PRV.CLOSE",
                                      "NOMINAL", "VOLUME", "TURNOVER", "CHANGE", 
                                      "LOTSIZE", "MATURITY", "OPEN INTEREST", "CURRENCY"
    };
    protected int _length;
    protected int _cols;
    protected int _rows;
    protected String _data[];
    protected final String blank = new String();
    /**
     * 1 sends the value through Common.amsSizeString; CHANGE, MATURITY and CURRENCY are 0 and are
     * formatted another way.
     */
    private int isquant[]={1, 1, 1, 1, 1, 1, 1, 0, 1, 0, 1, 0};
    private ResourceBundle res;
    private double prvcls;
    private double price;

    public FutQuoteModel()
    {
        _length = _tag.length;
        _cols = 4;
        // Rows are the field count divided by two, rounded up: 12 fields give 6 rows, and 13 would
        // give 7.
        _rows = _length / 2;
        if (_length % 2 > 0) {
            _rows++;
        }

        _data = new String[_length];
        for (int i = 0; i < _data.length; ++i) {
            _data[i] = new String("");
        }
    }

    public int getRowCount()
    {
        return _rows;
    }

    public int getColumnCount()
    {
        return _cols;
    }

    public double getPCls()
    {
        return prvcls;
    }

    public double getPrice()
    {
        return price;
    }

    public String getColumnName(int x)
    {
        return blank;
    }

    public Object getValueAt(int rowIndex, int colIndex)
    {
        // The bundle is fetched again on every call, so a language switch shows at the next
        // repaint.
        res = Common.currentres;

        // Right-hand columns are offset by _rows, so row 2, column 3 gives index 8, the LOTSIZE
        // value.
        int temp = rowIndex;
        if (colIndex > 1) {
            temp = temp + _rows;
        }

        if ((rowIndex >= 0) && (colIndex >= 0) && (rowIndex < _rows) &&
                (colIndex < _cols) && (temp >= 0) && (temp < _length)) {
            if (colIndex % 2 == 0) {
                return res.getString(_label[temp]);
            } else if(isquant[temp] == 1) {
                return Common.amsSizeString (_data[temp], true, true);
            } else if (temp != 7) {
                return Common.chopZero(_data[temp]);
            } else if (_data[7].length() > 0) {
                try {
                    double percent = Double.valueOf(_data[7]).doubleValue();
                    // When Common.searchDecimal reports more than 3 for the parsed value, the
                    // change is rewritten into _data[7] with three decimals, so 1.23456 is stored
                    // as 1.235.
                    if (Common.searchDecimal(String.valueOf(percent)) > 3) {
                        DecimalFormat df = new DecimalFormat("0.000");
                        _data[7] = df.format(percent);
                    }

                    // Zero is shown as "+0.00" and a positive change gets a "+" prefix; a negative
                    // value already carries its minus sign. A change that does not parse falls
                    // through to blank.
                    if (percent == 0) {
                        return "+0.00";
                    } else if (percent > 0) {
                        return "+" + _data[7];
                    } else {
                        return _data[7];
                    }
                } catch (NumberFormatException nfe) {
                }
            }
        }

        return blank;
    }

    public void clearAll()
    {
        for (int i = 0; i < _tag.length; ++i) {
            _data[i] = new String("");
        }
        prvcls = 0;
        price = 0;
        fireTableDataChanged();
    }

    public void refresh()
    {
        fireTableDataChanged();
    }

    /**
     * The class is taken from row 0's current value in that column.
     */
    public Class getColumnClass(int c)
    {
        return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col)
    {
        return (false);
    }

    /**
     * Every slot whose tag matches gets the string. A value that does not parse leaves price or
     * prvcls at its previous number.
     */
    public void set(int type, String str)
    {
        for (int i = 0; i < _data.length; ++i) {
            if (_tag[i] == type) {
                _data[i] = str;
                if (_tag[i] == 3) {
                    try {
                        price = Double.valueOf(str).doubleValue();
                    } catch (NumberFormatException nfe) {
                    }
                } else if (_tag[i] == 31) {
                    try {
                        prvcls = Double.valueOf(str).doubleValue();
                    } catch (NumberFormatException nfe) {
                    }
                }
            }
        }
    }
}

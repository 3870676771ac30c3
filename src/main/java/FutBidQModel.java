/*
 * Keeps a futures bid queue as a grid of strings that a table can show. set maps an incoming field
 * code to one fixed cell through the paired _code and _loc arrays, trims the value with
 * Common.chopZero and tells listeners the data changed. getQuant reads cell (0,0) as the order
 * quantity and getBid reads column 1 of the given row as a price; both return 0 when the cell is
 * empty or does not parse. The symbol and current bid are only stored for callers.
 */
import javax.swing.table.AbstractTableModel;

public class FutBidQModel extends PxQModel {
    /**
     * _code[i] is sent to cell _loc[i] as {row, column}, so code 16 fills (0,0) and code 1 fills
     * (0,1); both arrays hold ten entries.
     */
    protected int _code[] = { 16, 51, 52, 53, 54, 1, 81, 82, 83, 84 };
    protected int _loc[][] = { { 0, 0 }, { 1, 0 }, { 2, 0 }, { 3, 0 }, { 4, 0 }, { 0, 1 }, { 1, 1 }, { 2, 1 }, { 3, 1 }, { 4, 1 } };
    protected float currBid;
    protected String _sym = "";

    public void set(int loc, String str) {
        // Only the first _length pairs are checked, and a code with no match leaves the grid
        // unchanged, though listeners are still notified.
        for (int i = 0; i < _length; ++i) {
            if (_code[i] == loc) {
                int row = _loc[i][0];
                int col = _loc[i][1];
                _data[row][col] = Common.chopZero(str);
            }
        }
        fireTableDataChanged();
    }

    public void setBid(float bid) {
        currBid = bid;
    }

    public void setSym(String str) {
        _sym = str;
    }

    public int getQuant() {
        String value = _data[0][0];
        if (value.length() > 0) {
            try {
                return Integer.valueOf(value).intValue();
            } catch (NumberFormatException nfe) {
                return 0;
            }
        }
        return 0;
    }

    public double getBid(int round) {
        // round is the row index, so getBid(2) parses the price in cell (2,1).
        String value = _data[round][1];
        if (value.length() > 0) {
            try {
                return Double.valueOf(value).doubleValue();
            } catch (NumberFormatException nfe) {
                return 0;
            }
        }
        return 0;
    }

    public String getSym() {
        return _sym;
    }

    public Object getValueAt(int rowIndex, int colIndex) {
        // Column 0 and columns 1 to _cols-1 are both shown through Common.amsSizeString; any other
        // cell is blank.
        if ((rowIndex >= 0) && (rowIndex < _rows) && (colIndex == 0)) {
            return Common.amsSizeString(_data[rowIndex][colIndex], false, true);
        }
        else if ((rowIndex >= 0) && (colIndex < _cols) && (colIndex > 0)) {
            return Common.amsSizeString(_data[rowIndex][colIndex], false, true);
        }
        else
            return blank;
    }
}

import javax.swing.table.AbstractTableModel;

/**
 * The index bar: HSI, its value, high, low and turnover, then HSIF, its value and change,
 * "p"/"d" (premium or discount) and the spread between the two values.
 */
public class IndexModel extends AbstractTableModel {
    public String[] _subscribe = {"HSI", "HSIF"};
    // cells 8 and 9 are worked out by Hsi, so their tags are none the server sends
    public int[] _tag = {0, 3, 37, 32, 38, 0, 3, -48, 10000, 10001};
    /**
     * Sized from _tag, so cell i always pairs with _tag[i].
     */
    protected String[] _data = new String[_tag.length];

    public IndexModel() {
	Clear();
    }

    /**
     * cell is an index into _data, not a tag.
     */
    public void set(int cell, String s) {
	_data[cell] = s;
	refresh();
    }

    public void Clear() {
	for (int i = 0; i < _data.length; i++)
	    _data[i] = "";
	// Cells 0 and 5 hold the two names and survive Clear; every other cell is blanked.
	_data[0] = _subscribe[0];
	_data[5] = _subscribe[1];
	refresh();
    }

    public void refresh() {
	fireTableDataChanged();
    }

    public int getRowCount() {
	// The bar is a single row; each column is one cell.
	return 1;
    }

    public int getColumnCount() {
	return _data.length;
    }

    public Object getValueAt(int row, int column) {
	return _data[column];
    }

    public Class getColumnClass(int column) {
	return String.class;
    }
}

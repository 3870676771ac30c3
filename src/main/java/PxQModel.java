/*
 * Holds a fixed grid of strings, five rows by two columns, for a table that shows no headers and
 * allows no edits. Every cell starts as an empty string.
 */
import javax.swing.table.AbstractTableModel;

/**
 * Five levels of quantity and price, the base of the futures bid and ask queues.
 */
public class PxQModel extends AbstractTableModel {
    protected int _length = 10;
    protected int _rows = 5;
    protected int _cols = 2;
    /**
     * _rows and _cols are set before this line runs, so the array is 5 by 2, matching the counts
     * that getRowCount and getColumnCount report.
     */
    protected String _data[][] = new String[_rows][_cols];
    protected final String blank = new String();

    public PxQModel() {
	clearAll();
    }

    /**
     * Sets cells to "" rather than null, then tells any attached table to redraw all of its rows.
     */
    public void clearAll() {
	for (int i = 0; i < _rows; i++)
	    for (int j = 0; j < _cols; j++)
		_data[i][j] = "";
	fireTableDataChanged();
    }

    public int getRowCount() {
	return _rows;
    }

    public int getColumnCount() {
	return _cols;
    }

    public String getColumnName(int column) {
	return blank;
    }

    public Object getValueAt(int row, int column) {
	return _data[row][column];
    }

    public boolean isCellEditable(int row, int column) {
	return false;
    }
}

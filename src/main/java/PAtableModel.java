/*
 * Fixed table of maxAlert rows, each present from the start with empty strings; a row is free when
 * its symbol cell is empty. findSym locates a row by exact symbol. _alert keeps two flags per row:
 * index 0 for the lower target ('l') and 1 for any other character. Only the symbol and the two
 * target columns are editable.
 */
import javax.swing.table.AbstractTableModel;

/**
 * The price alert rows: symbol, quote fields, lower target and upper target, and which target
 * has fired.
 */
public class PAtableModel extends AbstractTableModel {
    /**
     * The arrays below take this size when the model is built and are not resized if it changes
     * later.
     */
    public int maxAlert = 10;
    // the quote field shown in each column; column 0 is the symbol
    public int[] _tag = {0, 3, -48, 33};
    /**
     * The target columns are the last two, which isCellEditable relies on.
     */
    public String[] colname = {"SYMBOL", "NOMINAL", "CHANGE", "TIME", "LOWER TARGET", "UPPER TARGET"};
    public String[] _chinName = new String[maxAlert];
    protected String[][] _data = new String[maxAlert][colname.length];
    protected boolean[][] _alert = new boolean[maxAlert][2];

    public PAtableModel() {
	clearAll();
    }

    public int findSym(String sym) {
	for (int i = 0; i < maxAlert; i++)
	    if (sym != null && sym.length() > 0 && sym.equals(_data[i][0])) return i;
	return -1;
    }

    public void resetRow(int row) {
	for (int j = 0; j < colname.length; j++)
	    _data[row][j] = "";
	_chinName[row] = "";
	_alert[row][0] = _alert[row][1] = false;
	fireTableRowsUpdated(row, row);
    }

    public void clearAll() {
	for (int i = 0; i < maxAlert; i++)
	    resetRow(i);
    }

    public void refresh() {
	fireTableDataChanged();
    }

    public void setAlert(char c, int row) {
	// Any character other than 'l', such as 'u', selects the upper-target flag.
	_alert[row][(c == 'l') ? 0 : 1] = true;
	fireTableRowsUpdated(row, row);
    }

    public void clearAlert(char c, int row) {
	_alert[row][(c == 'l') ? 0 : 1] = false;
	fireTableRowsUpdated(row, row);
    }

    public int getAlert(char c, int row) {
	return _alert[row][(c == 'l') ? 0 : 1] ? 1 : 0;
    }

    public int getRowCount() {
	return maxAlert;
    }

    public int getColumnCount() {
	return colname.length;
    }

    public String getColumnName(int column) {
	return colname[column];
    }

    public Class getColumnClass(int column) {
	return String.class;
    }

    public boolean isCellEditable(int row, int column) {
	// With six columns, only columns 0, 4 and 5 are editable.
	return column == 0 || column >= colname.length - 2;
    }

    public Object getValueAt(int row, int column) {
	return _data[row][column];
    }

    public void setValueAt(Object value, int row, int column) {
	_data[row][column] = value.toString();
	fireTableCellUpdated(row, column);
    }
}

/*
 * Read-only table model over a fixed grid of strings with _length / _cols rows, e.g. length 10 and
 * cols 3 give 3 rows with the remainder dropped. set fills the grid column by column from a
 * comma-separated message, and getValueAt returns cells through Common.chopZero, or blank for any
 * out-of-range index.
 */
import javax.swing.table.AbstractTableModel;

import java.util.StringTokenizer;

public class QIDModel extends AbstractTableModel
{
	protected int _length;
	protected int _cols;
	protected int _rows;
	protected String _data[][];
	protected final String blank = new String();

	public QIDModel(int length, int cols)
	{
		_length = length;
		_cols = cols;
		_rows = length / _cols;
		_data = new String[_rows][_cols];
		for (int i = 0; i < _rows; i++)
			for (int j = 0; j < _cols; j++)
				_data[i][j] = new String("");
	}

	public void clearAll()
	{
		for (int i = 0; i < _rows; i++)
			for (int j = 0; j < _cols; j++)
				_data[i][j] = new String("");
		this.fireTableDataChanged();
	}

	public int getRowCount(){return _rows;}

	public int getColumnCount(){return _cols;}

	public String getColumnName(int column){return blank;}

	public Object getValueAt(int row, int column)
	{
		if (row < 0 || column < 0
		 || row >= _rows || column >= _cols)
			return blank;
		else
			return Common.chopZero(_data[row][column]);
	}

	public Class getColumnClass(int column)
	{
		return getValueAt(0,column).getClass();
	}

	public boolean isCellEditable(int row, int column){return false;}

	public void set(String message)
	{
		StringTokenizer tk = new StringTokenizer(message, ",");
		int tlen = tk.countTokens();
		String temp;
		int index = 0;
		// tokens fill the table column by column; unsigned values are zero-padded to 4 digits
		for (int j = 0; j < _cols; j++)
			for (int r = 0; r < _rows; r++)
			{
				// With 2 rows and 2 columns, 5,12,-3 puts 0005 and 0012 in column 0 and -3 at the
				// top of column 1; cells past the last token become empty and tokens beyond the
				// grid are never read.
				if (index < tlen)
				{
					temp = tk.nextToken();
					if (temp.indexOf("-") < 0 && temp.indexOf("+") < 0)
						for (int n = temp.length(); n < 4; n++)
							temp = "0" + temp;
					_data[r][j] = temp;
				}
				else
					_data[r][j] = "";
				index++;
			}
		this.fireTableDataChanged();
	}
}

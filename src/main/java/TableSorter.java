import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

/**
TableSorter is a decorator for TableModels; adding sorting
functionality to a supplied TableModel. TableSorter does
not store or copy the data in its TableModel;
instead it maintains a map from the row indexes of the
view to the row indexes of the model.  As requests are made
of the sorter (like getValueAt(row, col)) they are
passed to the underlying model after the row numbers have
been translated via the internal mapping array.
*/
public class TableSorter extends TableMap {
    /**
     * indexes[i] is the model row shown at view row i. Its length must equal the model's row
     * count, and reallocateIndexes restores that after every model change.
     */
    int                 indexes[];
    Vector              sortingColumns = new Vector();
    boolean             ascending      = true;
    int compares;
    /**
     * The model column last clicked in the header. A value of -1 means none has been clicked yet,
     * so the first click on any column sorts ascending.
     */
    int sortedColumn = -1;

    public TableSorter() {
	indexes = new int[0];	// for consistency
    }

    public TableSorter(TableModel model) {
	setModel(model);
    }

    public void setModel(TableModel model) {
	super.setModel(model);
	reallocateIndexes();
    }

    /**
     * Returns -1, 0 or 1. A null sorts before any value, and two nulls are equal.
     */
    public int compareRowsByColumn(int row1, int row2, int column) {
	int                 result;
	Class type = model.getColumnClass(column);
	TableModel          data = model;
	Object              o1   = data.getValueAt(row1, column);
	Object              o2   = data.getValueAt(row2, column);

	if (o1==null && o2==null) {
	    return 0;
	}

	if (o1==null) {
	    return -1;
	}

	if (o2==null) {
	    return 1;
	}

	// Only classes whose direct superclass is Number, such as Integer or Double, compare
	// numerically. Deeper subclasses fall through to the toString order.
	if (type.getSuperclass() == java.lang.Number.class) {
	    double t1 = ((Number)data.getValueAt(row1, column)).doubleValue();
	    double t2 = ((Number)data.getValueAt(row2, column)).doubleValue();

	    if (t1 < t2) {
		return -1;
	    }
	    else if (t1 > t2) {
		return 1;
	    }
	    else {
		return 0;
	    }
	}
	else if (type == java.util.Date.class) {
	    long t1 = ((Date)data.getValueAt(row1, column)).getTime();
	    long t2 = ((Date)data.getValueAt(row2, column)).getTime();

	    if (t1 < t2) {
		return -1;
	    }
	    else if (t1 > t2) {
		return 1;
	    }
	    else {
		return 0;
	    }
	}
	else if (type == java.lang.String.class) {
		// Strings are tried as numbers first, with commas removed. So "1,200" against "950"
		// compares 1200 > 950, where plain text order would put "1" before "9".
		String s1 = Common.removeComma((String)data.getValueAt(row1, column));
		String s2 = Common.removeComma((String)data.getValueAt(row2, column));
		try {
			Double d1 = Double.valueOf(s1);
			Double d2 = Double.valueOf(s2);
			double t1 = d1.doubleValue(); 
			double t2 = d2.doubleValue();
			if (t1 < t2) {
				return -1;
			}
			else if (t1 > t2) {
				return 1;
			}
			else {
				return 0;
			}
		}
		catch (NumberFormatException e){				
		    // Not numeric: fall back to plain string order
		    result = s1.compareTo(s2);
	
		    if (result < 0) {
			return -1;
		    }
		    else if (result > 0) {
			return 1;
		    }
		    else {
			return 0;
		    }
		}
	}
	else if (type == java.lang.Boolean.class) {
	    boolean b1 = ((Boolean)data.getValueAt(row1, column)).booleanValue();
	    boolean b2 = ((Boolean)data.getValueAt(row2, column)).booleanValue();

	    if (b1 == b2) {
		return 0;
	    }
	    else if (b1) {  // Define false < true
		return 1;
	    }
	    else {
		return -1;
	    }
	}
	else {
	    Object v1 = data.getValueAt(row1, column);
	    String s1 = v1.toString();
	    Object v2 = data.getValueAt(row2, column);
	    String s2 = v2.toString();
	    result = s1.compareTo(s2);

	    if (result < 0) {
		return -1;
	    }
	    else if (result > 0) {
		return 1;
	    }
	    else {
		return 0;
	    }
	}
    }

    /**
     * Compares the columns in sortingColumns order, and the first nonzero result decides. The
     * ascending flag flips the sign for every level at once.
     */
    public int compare(int row1, int row2) {
	compares++;

	for (int level = 0; level < sortingColumns.size(); level++) {
	    Integer column = (Integer)sortingColumns.elementAt(level);
	    int result = compareRowsByColumn(row1, row2, column.intValue());

	    if (result != 0) {
		return (ascending ? result : -result);
	    }
	}

	return 0;
    }

    public void reallocateIndexes() {
	int rowCount = model.getRowCount();

	// Set up a new array of indexes with the right number of elements
	// for the new data model.
	indexes = new int[rowCount];

	// Initialise with the identity mapping.
	for (int row = 0; row < rowCount; row++) {
	    indexes[row] = row;
	}
    }

    /**
     * Any model change resets the view to the identity mapping, so the rows stay unsorted until
     * the next sort.
     */
    public void tableChanged(TableModelEvent e) {
	reallocateIndexes();
	super.tableChanged(e);
    }

    public void checkModel() {
	model.getRowCount();
    }

    public void sort(Object sender) {
	checkModel();

	compares = 0;
	// shuttlesort merges from the copy into indexes, so the copy must hold the current mapping
	// before it starts.
	shuttlesort((int[])indexes.clone(), indexes, 0, indexes.length);
    }

        public void n2sort() {
	    for (int i = 0; i < getRowCount(); i++) {
		for (int j = i+1; j < getRowCount(); j++) {
		    if (compare(indexes[i], indexes[j]) == -1) {
			swap(i, j);
		    }
		}
	    }
	}

	// A stable merge sort that shuttles the values between the two
	// arrays; it requires twice the space of an in-place algorithm.
	public void shuttlesort(int from[], int to[], int low, int high) {
	    // A range of zero or one element is already sorted.
	    if (high - low < 2) {
		return;
	    }
	    int middle = (low + high)/2;
	    // Each half is sorted with the two arrays' roles swapped, so its result lands in from,
	    // ready for the merge into to.
	    shuttlesort(to, from, low, middle);
	    shuttlesort(to, from, middle, high);

	    int p = low;
	    int q = middle;

	    // If the last row of the lower half is <= the first row of the upper half, the halves are
	    // already in order. A straight copy then replaces the merge; ranges under 4 skip this
	    // check.
	    if (high - low >= 4 && compare(from[middle-1], from[middle]) <= 0) {
		for (int i = low; i < high; i++) {
		    to[i] = from[i];
		}
		return;
	    }

	    // A normal merge.

	    for (int i = low; i < high; i++) {
		// On ties the row comes from the lower half, which keeps equal rows in their previous
		// order and makes the sort stable.
		if (q >= high || (p < middle && compare(from[p], from[q]) <= 0)) {
		    to[i] = from[p++];
		}
		else {
		    to[i] = from[q++];
		}
	    }
	}

	public void swap(int i, int j) {
	    int tmp = indexes[i];
	    indexes[i] = indexes[j];
	    indexes[j] = tmp;
	}

	// The mapping only affects the contents of the data rows.
	// Pass all requests to these rows through the mapping array: "indexes".

	public Object getValueAt(int aRow, int aColumn) {
	    checkModel();
	    // aRow is a view row and must be below indexes.length.
	    return model.getValueAt(indexes[aRow], aColumn);
	}

	public void setValueAt(Object aValue, int aRow, int aColumn) {
	    checkModel();
	    model.setValueAt(aValue, indexes[aRow], aColumn);
	}

	public void sortByColumn(int column) {
	    sortByColumn(column, true);
	}

	public void sortByColumn(int column, boolean ascending) {
	    this.ascending = ascending;
	    sortingColumns.removeAllElements();
	    sortingColumns.addElement(new Integer(column));
	    sort(this);
	    // Calls the inherited tableChanged directly, because this class's override would reset
	    // indexes to identity and discard the new order.
	    super.tableChanged(new TableModelEvent(this));
	}

	// Add a mouse listener to the Table to trigger a table sort
	// when a column heading is clicked in the JTable.
	public void addMouseListenerToHeaderInTable(final JTable tableView) {
	    final TableSorter sorter = this;
    tableView.setColumnSelectionAllowed(false);
	    MouseAdapter listMouseListener = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
		    TableColumnModel  columnModel = tableView.getColumnModel();
		    // This is -1 when the click lies outside every column, and such clicks are ignored
		    // below.
		    int               viewColumn  = columnModel.getColumnIndexAtX(e.getX());
		    int               column      = tableView.convertColumnIndexToModel(viewColumn);
		 
		    // Clicking the sorted column again toggles the direction
		    if (column != -1) {
		    	
		      if (column == sortedColumn) {
				ascending = !ascending;
		      } else {
				sortedColumn = column;
				ascending = true;
		      }
					
		      // sortByColumn replaces sortingColumns, so only one column is sorted at a time.
		      sorter.sortByColumn(column, ascending);
		    }
		}
	    };
	    JTableHeader th = tableView.getTableHeader();
	    th.addMouseListener(listMouseListener);
		}
	}

/**
 * Holds a two-column table whose cells are filled by field code: set looks code up in _code and
 * writes to the row and column at the same index of _loc, so code 63 lands at row 3, column 0, and
 * code 92 at row 2, column 1. Values pass through chopZero, so zeros are stored empty. getAsk
 * reads column 1 and getQuant reads row 0, column 0, each returning 0 for empty or unparseable
 * cells.
 */
public class FutAskQModel extends PxQModel
{
    protected int _code[] = {19,61,62,63,64,2,91,92,93,94};
    protected int _loc[][]={{0,0},{1,0},{2,0},{3,0},{4,0},{0,1},{1,1},{2,1},{3,1},{4,1}};
    protected double currAsk;
    protected String _sym;

    public FutAskQModel(){
    super();
	_sym="";
    }
    public void set(int code, String data)
    {
	for (int i=0;i<_length;i++) {
	    if (_code[i]==code)
	    {
		int rows = _loc[i][0];
		int cols = _loc[i][1];
		_data [rows] [cols] = Common.chopZero(data);
	    }
	}
	// Fires a full table refresh even when no code matched.
	fireTableDataChanged();
    }
    public void setAsk(float v)
    {
	currAsk = v;
    }
    public void setSym(String ltSym)
    {
	_sym = ltSym;
    }
    public double getAsk(int row)
    {
	String tmp = _data[row][1];
	if (tmp.length() >0)
	{
	    try {
		return Double.valueOf(tmp);
	    } catch (NumberFormatException e) {
		return 0;
	    }
	}
	return 0;
    }
    public String getSym()
    {
	return _sym;
    }
    public int getQuant()
    {
	String tmp = _data[0][0];
	if (tmp.length() >0)
	{
	    try {
		return Integer.valueOf(tmp);
	    } catch (NumberFormatException e) {
		return 0;
	    }
	}
	return 0;
    }
    /**
     * Every cell is shown through amsSizeString with grouping and up to three decimals, and an
     * empty cell stays empty.
     */
    public Object getValueAt(int row, int column) {
	if (row>=0 && row<_rows && column==0)
	{
	    return Common.amsSizeString(_data[row][column],false,true);
	}
	else if (row>=0 && column<_cols && column>0)
	{
	    return Common.amsSizeString(_data[row][column],false,true);
	}
	return blank;
    }
}

/*
 * Supplies a read-only two-column table of quote fields: column 0 holds the localized label and
 * column 1 the formatted value. Rows are fixed by the parallel arrays _tag, _label, isquant and
 * type. set stores a raw string in the row whose tag matches and caches the numeric price and
 * previous close. set fires no event, so callers follow it with FormatString or refresh to
 * repaint.
 */
import javax.swing.table.AbstractTableModel;

import java.text.DecimalFormat;
import java.util.ResourceBundle;

public class QuoteModel extends AbstractTableModel {
  protected int _length;
  protected int _rows,_cols;
  protected String[] _data;

  /**
   * These four parallel arrays are indexed by row and must stay the same length, 11. Row 7 is
   * CHANGE, which both getValueAt and FormatString special-case.
   */
  protected int[] _tag =
  {133,37,32,31,
   3,17,38,-48,
   24,49,23};

  protected String[] _label =
  {"OPEN","HIGH","LOW","PRV.CLOSE",
   "NOMINAL","VOLUME","TURNOVER","CHANGE",
   "LOTSIZE","P/E","SPRD/CCY"};

  // count of shares or bonds
   protected int[] isquant =
   {0,0,0,0,
    0,1,1,0,
    0,0,0};

  protected final String blank = new String();

  protected int[] type = // data fields that require format conversions
  {1,1,1,1,
   1,0,0,0,
   0,0,0};

  /**
   * The number of columns: the label column and the value column.
   */
  final static int field=2;
  private double prvcls;
  private double price;
  private ResourceBundle res;

  public QuoteModel() {
    _length = _tag.length;
    _cols = field;
    _rows = _tag.length;
    _data = new String[_rows];

    for (int i=0;i<_rows;i++)
      _data[i] = blank;
  }

  /**
   * Also zeroes the cached price and previous close that set fills in.
   */
  public void clearAll() {
    for (int i=0; i<_length;i++){
      _data[i] = blank;
    }
    prvcls=0.0;
    price=0.0;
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

  /**
   * The bundle is re-read on every call, so a language switch shows on the next repaint.
   * Out-of-range cells give an empty string. For row 7, a value with more than 3 decimals per
   * searchDecimal is rewritten in _data to pattern 0.000. Zero shows as "+0.00", "0.5" shows as
   * "+0.5", negatives are shown as stored, and a non-numeric value gives an empty string.
   */
  public Object getValueAt(int row, int col) {
    res = Common.currentres;
    if (row < 0 || col < 0 || row >= _rows || col >= _cols)
      return blank;

    if(col<1) return res.getString(_label[row]);
    if(isquant[row] == 1) return Common.amsSizeString(_data[row],true);
    if(row != 7){
      return Common.chopZero(_data[row]);
    }else{
      if(_data[7].length()>0){
        try{
          double x = Double.valueOf(_data[7]).doubleValue();
          if(Common.searchDecimal(String.valueOf(x))>3){
            _data[7] = new DecimalFormat("0.000").format(x);
          }
          if (x==0){
            return "+0.00";
          }else if(x > 0){
            return "+" + _data[7];
          }
          return _data[7];
        }catch(NumberFormatException e){
        }
      }
      return blank;
    }
  }

  public Class getColumnClass(int column) {
    // The class is taken from row 0's value; it is a String in both columns.
    return getValueAt(0, column).getClass();
  }

  public boolean isCellEditable(int row, int col) {
    return false;
  }

  public double getPCls(){
    return prvcls;
  }

  public double getPrice(){
    return price;
  }

  public void refresh() {
    fireTableDataChanged();
  }

  /**
   * The first pass normalizes the price rows and row 7 through Double and takes the largest
   * decimal count, capped at 3 and stopping early at 3. The second pass reformats every non-empty
   * one of those rows to that count. For example, counts of 1 and 2 put every such row in pattern
   * 0.00. A maximum of 0 leaves the normalized strings unchanged.
   */
  public void FormatString() {
    int maxDecimals=0;
      for (int i=0; i<type.length; i++){
        if(type[i]==1 || i==7){
          try{
          // An empty or non-numeric value fails to parse and is left as it was; an empty one is
          // skipped by the second pass.
          _data[i] = String.valueOf(Double.valueOf(_data[i]).doubleValue());
          }catch(NumberFormatException e){
          }
          int t = Common.searchDecimal(_data[i]);
          if (t>=3){
            maxDecimals=3;
            break;
          }else if (t>maxDecimals){
            maxDecimals=t;
          }
        }
      }
      for (int i=0; i<type.length; i++){
        if((type[i]==1 || i==7) && _data[i].compareTo("")!=0){
          try{
            if (maxDecimals==1){
              _data[i] = new DecimalFormat("0.0").format(Double.valueOf(_data[i]).doubleValue());
            }else if (maxDecimals==2){
              _data[i] = new DecimalFormat("0.00").format(Double.valueOf(_data[i]).doubleValue());
            }else if (maxDecimals==3){
              _data[i] = new DecimalFormat("0.000").format(Double.valueOf(_data[i]).doubleValue());
            }
          }
          catch (Exception e)
          {
          }
        }
      }
      fireTableDataChanged();
    }

    /**
     * An unknown tag is ignored. A non-numeric value for tag 3 or 31 is still stored as text, but
     * the cached number keeps its old value.
     */
    public void set(int tag,String s){

      for (int i=0;i<_rows;i++){
        if(_tag[i]==tag){
          _data[i] = s;
          if(_tag[i] == 3){
            try{price = Double.valueOf(s).doubleValue();
            }catch(NumberFormatException e){
            }
          } else if(_tag[i] == 31){
            try{prvcls = Double.valueOf(s).doubleValue();}
            catch(NumberFormatException e){}
          }
        }
      }
    }

}

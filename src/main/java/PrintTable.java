/*
 * Turns a JTable into one HTML string and passes it to the page script through the JSObject window
 * captured by init, so init must run before print. print writes a header row from the column
 * header values and then one row per table row, passing every header and cell through escapeHtml.
 * A column whose model name is Note is taken out of the grid and, when its value is not -, shown
 * as a second line under its row.
 */
import javax.swing.JTable;

import java.applet.Applet;

import netscape.javascript.JSObject;

/**
 * Prints a swing table by generating an HTML page and handing it to the
 * page's "openWin" script, which prints it on load.
 */

public class PrintTable {
    
    private static JSObject window;
    
    public static void init(Applet a) {
        window = JSObject.getWindow(a);
    }
    
    public static void print(JTable table, String title) {
        // Starts as the model column name to look for and, once found, becomes that column's
        // displayed header, used as the label of the note line.
        String moreInfo="Note";
        int cols=table.getColumnCount();
        int rows=table.getRowCount();
        int infoCol=-1;
        
        // String.valueOf turns a null title into the text null instead of failing.
        String s="<html><head><title>"+escapeHtml(String.valueOf(title));
        s+="</title><style>";
        s+="table{font-size:10pt;}</style>";
        s+="<body onLoad='window.print()'>";
        s+="<table width=100% border=1 cellspacing=0>";
        s+="<tr>";
        for(int j=0;j<cols;j++)
        {
            if(table.getColumnName(j).equals(moreInfo))
            {
                moreInfo = table.getColumnModel().getColumn(j).getHeaderValue().toString();
                infoCol=j;
            }
            else {
                s+="<td nowrap><b>";
                s+=escapeHtml(table.getColumnModel().getColumn(j).getHeaderValue().toString());
                s+="</b></td>";
            }
        }
        s+="</tr>";
        for(int i=0;i<rows;i++)
        {
            s+="<tr>";
            if(infoCol>-1)
            {
                if(!table.getValueAt(i,infoCol).toString().equals("-")){
                    // Column 0 spans both lines. Example: columns Symbol, Qty, Note and a row
                    // noted partial give one line with the symbol and quantity and a second line
                    // reading Note: partial.
                    s+="<td rowspan=2 nowrap>";
                    s+=escapeHtml(table.getValueAt(i,0).toString());
                    s+="</td>";
                    for(int j=1;j<cols;j++){
                        if(j!=infoCol){
                            s+="<td nowrap>";
                            s+=escapeHtml(table.getValueAt(i,j).toString());
                            s+="</td>";
                        }
                    }
                    s+="</tr><tr><td colspan=12>";
                    s+=escapeHtml(moreInfo)+": ";
                    s+=escapeHtml(table.getValueAt(i,infoCol).toString());
                    s+="</td>";
                }
                else{
                    for(int j=0;j<cols;j++){
                        if(j!=infoCol){
                            s+="<td nowrap>";
                            s+=escapeHtml(table.getValueAt(i,j).toString());
                            s+="</td>";
                        }
                    }
                }
            }
            else
            {
                for(int j=0;j<cols;j++){
                    s+="<td nowrap>";
                    s+=escapeHtml(table.getValueAt(i,j).toString());
                    s+="</td>";
                }
            }
            s+="</tr>";
        }
        s+="</table></body></html>";
        Object[] parms= new Object[1];
        parms[0]=s;
        window.call("openWin",parms);
    }

    private static String escapeHtml(String text) {
        // Replaces the five HTML-special characters, e.g. A&B <x> becomes A&amp;B &lt;x&gt;.
        StringBuffer b = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

}

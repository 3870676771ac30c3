import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class GUIResources_zh_CN extends ResourceBundle
{
    Hashtable table;
    /**
     *  Constructor - Create a resource from Unicode
     *                decoding stream.
     */
    public GUIResources_zh_CN()
    {
        table = new Hashtable();
        try
        {
            // The "Unicode" charset decodes UTF-16 and uses a byte-order mark to find the byte
            // order; the file is looked up next to this class.
            InputStreamReader isr = new InputStreamReader(this.getClass().
                                                          getResourceAsStream("res_zh_CN.txt"), "Unicode");
            BufferedReader br = new BufferedReader(isr);
            String content = new String();
            String line = br.readLine();
            while (line != null)
            {
                // Lines are joined without separators, so a line end does not split entries and an
                // entry may run across lines.
                content = content + line;
                line = br.readLine();
            }
            br.close();
            // Tokens alternate key then value, so "a|b|c|d" maps a to b and c to d; empty fields
            // between two bars are skipped.
            StringTokenizer st = new StringTokenizer(content, "|");
            while (st.hasMoreTokens())
            {
                String key = st.nextToken();
                // An odd token count throws NoSuchElementException here; the catch below prints it
                // and keeps the pairs already stored.
                String value = st.nextToken();
                table.put(key, value);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } 
    }

    /**
     *  Returns the resource keys
     */
    public Enumeration getKeys()
    {
        return table.keys();
    }

    /**
     *  Return resource according to the key
     */
    protected Object handleGetObject(String key)
    {
        // An absent key returns null, so ResourceBundle.getString then asks any parent bundle or
        // throws MissingResourceException.
        return table.get(key);
    }
}

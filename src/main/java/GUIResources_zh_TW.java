/*
 * Builds the zh_TW bundle from res_zh_TW.txt. The file is decoded as UTF-16, its lines are joined,
 * and the text is split on "|" into alternating key and value tokens. If loading fails at any
 * point, the error is printed and the table keeps the pairs already read. Keys that are not in the
 * table return null.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class GUIResources_zh_TW extends ResourceBundle {
    Hashtable table;

    public GUIResources_zh_TW() {
        table = new Hashtable();
        try {
            InputStreamReader isr = new InputStreamReader(this.
                    getClass().getResourceAsStream("res_zh_TW.txt"), "Unicode");
            BufferedReader br = new BufferedReader(isr);
            String content = new String();
            String line = br.readLine();
            while (line != null) {
                // Line ends are dropped, so entries are separated only by "|".
                content = content + line;
                line = br.readLine();
            }
            br.close();
            StringTokenizer st = new StringTokenizer(content, "|");
            while (st.hasMoreTokens()) {
                String key = st.nextToken();
                // A trailing key with no value throws NoSuchElementException, which the catch
                // below prints.
                String value = st.nextToken();
                table.put(key, value);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Enumeration getKeys() {
        return table.keys();
    }

    protected Object handleGetObject(String key) {
        return table.get(key);
    }
}

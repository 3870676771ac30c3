/*
 * English bundle that returns every lookup key unchanged as its own text and lists no keys.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

public class GUIResources_en extends ResourceBundle {

    public Enumeration getKeys() {
        Hashtable table = new Hashtable();
        return table.keys();
    }

    protected Object handleGetObject(String key) {
        return key;
    }
}

// Stand-in for the JavaScript window of the page that hosts an applet. Only the page's "openWin"
// script is known: it gets an HTML text, which is written to a new file print<n>.html in the
// temporary folder (the page the browser would open and print).

package netscape.javascript;

import java.applet.Applet;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@SuppressWarnings("removal")
public class JSObject {
    /** The page written by the last openWin call. */
    public static File lastPage;
    private static int count = 0;

    public static JSObject getWindow(Applet a) {
        return new JSObject();
    }

    public Object call(String name, Object[] args) {
        // Only openWin does anything in this stub; a browser runs whatever function is named.
        if (!"openWin".equals(name) || args == null || args.length < 1)
            return null;
        synchronized (JSObject.class) {
            File f;
            do {
                f = new File(System.getProperty("java.io.tmpdir"), "print" + (++count) + ".html");
            } while (f.exists());
            try {
                Files.write(f.toPath(), String.valueOf(args[0]).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                System.err.println("openWin: cannot write " + f + ": " + e);
                return null;
            }
            lastPage = f;
            System.out.println("openWin: " + f.getPath());
        }
        return null;
    }
}

// Stand-in for the web browser that hosts the applets: reads the first <applet> tag of a page and its
// <param> tags, creates the applet, gives it an AppletStub (parameters, codebase = the page's folder),
// shows it in a frame of the tag's size, calls init() and start(), stop() when the frame is iconified
// and start() when it is restored, and stop() and destroy() when the frame closes.

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Unlike a browser or the JDK appletviewer, only the first applet tag of the page is used, and the
 * class is loaded by name from this program's classpath. Its codebase and archive attributes are
 * ignored.
 */
@SuppressWarnings({ "removal", "unchecked", "rawtypes" })
public class AppletViewer implements AppletStub {
    private static final Pattern ATTR = Pattern.compile("([\\w-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    /** Applet parameters: lower-case name -> value. */
    public Hashtable params = new Hashtable();
    String code;
    int width, height;
    URL base;
    Applet applet;
    JFrame frame;
    boolean active, exitOnClose;

    public AppletViewer(String pagePath) throws IOException {
        File page = new File(pagePath).getAbsoluteFile();
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        base = page.getParentFile().toURI().toURL();   // a folder's file: URL ends in "/"
        Matcher tag = Pattern.compile("<applet\\b([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
        if (!tag.find())
            throw new IOException("no <applet> tag in " + pagePath);
        Hashtable<String, String> a = attributes(tag.group(1));
        code = a.get("code");
        if (code == null)
            throw new IOException("the <applet> tag has no code");
        if (code.endsWith(".class"))
            code = code.substring(0, code.length() - 6);
        width = Integer.parseInt(a.getOrDefault("width", "600"));
        height = Integer.parseInt(a.getOrDefault("height", "400"));
        int end = html.toLowerCase().indexOf("</applet", tag.end());
        Matcher p = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE)
                .matcher(html.substring(tag.end(), end < 0 ? html.length() : end));
        while (p.find()) {
            Hashtable<String, String> pa = attributes(p.group(1));
            if (pa.get("name") != null)
                params.put(pa.get("name").toLowerCase(), pa.getOrDefault("value", ""));
        }
    }

    private static Hashtable<String, String> attributes(String s) {
        Hashtable<String, String> h = new Hashtable<>();
        Matcher m = ATTR.matcher(s);
        while (m.find()) {
            String v = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
            h.put(m.group(1).toLowerCase(), v);
        }
        return h;
    }

    /** Creates the applet, shows it and calls init() and start(), on the Swing event thread. */
    public Applet run() throws Exception {
        onEventThread(new Step() {
            public void run() throws Exception {
                applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
                applet.setStub(AppletViewer.this);
                applet.setPreferredSize(new Dimension(width, height));
                frame = new JFrame(code);
                frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        close();
                        if (exitOnClose)
                            System.exit(0);
                    }

                    // as a browser leaving the page and coming back to it
                    public void windowIconified(WindowEvent e) {
                        if (applet != null && active) {
                            active = false;
                            applet.stop();
                        }
                    }

                    public void windowDeiconified(WindowEvent e) {
                        if (applet != null && !active) {
                            active = true;
                            applet.start();
                        }
                    }
                });
                frame.getContentPane().add(applet);
                frame.pack();
                frame.setVisible(true);
                applet.init();
                active = true;   // an applet is active from just before start() to just before stop()
                applet.start();
                applet.validate();
                applet.repaint();
            }
        });
        return applet;
    }

    /** stop(), destroy() and the frame's end, on the Swing event thread. */
    public void close() {
        try {
            onEventThread(new Step() {
                public void run() {
                    if (applet != null) {
                        active = false;
                        applet.stop();
                        applet.destroy();
                        applet = null;
                    }
                    if (frame != null)
                        frame.dispose();
                    frame = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    interface Step {
        void run() throws Exception;
    }

    private static void onEventThread(final Step s) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            s.run();
            return;
        }
        final Exception[] failed = new Exception[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        s.run();
                    } catch (Exception e) {
                        failed[0] = e;
                    }
                }
            });
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof Exception ? (Exception) t : new RuntimeException(t);
        }
        if (failed[0] != null)
            throw failed[0];
    }

    // AppletStub

    public boolean isActive() {
        return active;
    }

    // A browser gives the URL of the page itself as the document base; here it is the page's
    // folder, the same URL as the code base.
    public URL getDocumentBase() {
        return base;
    }

    public URL getCodeBase() {
        return base;
    }

    public String getParameter(String name) {
        return name == null ? null : (String) params.get(name.toLowerCase());
    }

    // With no AppletContext, Applet.showStatus, getImage and getAudioClip throw
    // NullPointerException here, while a browser supplies a context for them.
    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int w, int h) {
        if (applet != null)
            applet.setSize(w, h);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: AppletViewer page.html");
            System.exit(1);
        }
        AppletViewer v = new AppletViewer(args[0]);
        v.exitOnClose = true;
        v.run();
    }
}

/*
 * Client for the order server, where each request is one '|'-separated line made of a command pair
 * followed by numbered tag/value fields and ending in a newline. verify stores the user id and
 * sends the credentials. When the server answers with a message whose first field is "session",
 * process tells the registered VerifyListener, which lets the login go on.
 */
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * this file handles the connectivity with the order server
 */
public class its extends SecureClient implements msgListener {
    private String _id = "";
    private String userid = "";
    private Login _login;
    private PrintWriter itsSocketOut;
    private BufferedReader itsSocketIn;
    /**
     * Static and single-valued, so each addVerifyListener call replaces the previous listener for
     * every instance.
     */
    private static VerifyListener listener = null;

    its(msgListener l, String userid) {
        super(l, userid);
        // Registering under "session" is what routes the server's session reply to process.
        Dispatcher.register("", "session", this);
    }

    public static void addVerifyListener(VerifyListener obj) {
        listener = obj;
    }

    public void setLogin(Login obj) {
        _login = obj;
    }

    public void add(String orderNo, String sym, String price, int qty) {
        send("ORD|add|3|" + sym + "|4|" + price + "|10|" + userid + "|11|" + qty + "|0|" + orderNo
                + "|400|I|\n");
    }

    public void addInac(String orderNo, String sym, String price, int qty) {
        send("ORD|add|3|" + sym + "|4|" + price + "|10|" + userid + "|11|" + qty + "|0|" + orderNo
                + "|400|I|5|5|\n");
    }

    public void cancel(String orderNo) {
        send("ORD|cancel|6|" + orderNo + "|\n");
    }

    public void change(String orderNo, String sym, String price) {
        send("ORD|change|6|" + orderNo + "|4|" + price + "|3|" + sym + "|\n");
    }

    public void askCommission(String orderNo, String sym, String price, int qty) {
        send("ORD|calculate|0|" + orderNo + "|11|" + qty + "|3|" + sym + "|4|" + price + "|10|" + userid
                + "|400|" + "I|\n");
    }

    public void settleInstruct(String[] si, String ref, String batch) {
        int i;
        if (si != null) {
            // With si {"a","b"} the line is
            // ITS|sendmessage|161|<user>|158|<ref>|200|a|201|b|163|<batch>|; a null array sends
            // nothing.
            StringBuffer sendString = new StringBuffer("ITS|sendmessage|161|");
            sendString.append(userid + "|" + "158|" + ref + "|");
            // Instruction fields are numbered from tag 200 upwards
            for (i = 0; i < si.length; i++) {
                sendString.append((i + 200) + "|" + si[i] + "|");
            }
            sendString.append("163|" + batch + "|\n");
            send(sendString.toString());
        }

    }

    public void process(String s) {
        StringTokenizer result = new StringTokenizer(s, "|");

        if (result.countTokens() > 0) {
            String rowElement = result.nextToken();
            if (rowElement.compareTo("session") == 0) {
                listener.afterVerify();
            }
        }
    }

    public void processMsg(DDSMessage mesg) {
    }

    public void verify(String ID, String Password) {
        // userid is filled here and embedded in add, addInac and askCommission, so orders built
        // before verify carry an empty user field.
        userid = Login.getUserID();
        send("ITS|verify|13|" + Password + "|0|" + ID + "|\n");
    }

    public void close(String exch, String symbol) {
    }

    public String getuserID() {
        return userid;
    }
}

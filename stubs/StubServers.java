// Stand-in for the four back-end servers the applets talk to: the login server (SSM), the stock quote
// server (DDS), the futures quote server (FUTDDS) and the order server (ITS). One process, one
// ServerSocket each on 127.0.0.1, a thread per client, one line a message, fields split by "|".
// Data comes from a folder (stubs/data): users.txt, stocks.txt, futures.txt, positions.txt.
// Admin lines (standard input, or admin() from tests) change the data and push to the clients.

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each accepted socket becomes a Conn thread whose lines, once decrypted if they are 120 frames,
 * go through handle() to ssm, quote or its according to the server kind. handle() and exec() are
 * synchronized on the one StubServers object, so client requests and admin lines take turns over
 * the shared tables of users, passports, quote data, orders, positions and exchange status. A
 * login on SSM stores a passport that the quote servers' session line and the ITS verify line look
 * up. On ITS, a 110 line carrying an AES key wrapped with the RSA key from the 100 reply makes
 * every later reply go out as a 120 frame. Orders change only by add, cancel and change from the
 * client and by admin fill lines, and each change is pushed to all of that user's ITS connections.
 * The constructor loads the data, and start() must run before ports(), admin() or stop() can do
 * anything with the sockets.
 */
public class StubServers {
    static final int SSM = 0, DDS = 1, FUT = 2, ITS = 3;
    static final String[] NAMES = { "SSM", "DDS", "FUTDDS", "ITS" };
    static final BigInteger E = BigInteger.valueOf(65537);

    /** One order of one user; the book and hist lines are built from it. */
    static class Order {
        String no, sym, price, time, note = "-";
        long qty, filled;
        int type, status;

        String line(String kind) {
            return kind + "|" + no + "|0|" + no + "|3|" + sym + "|4|" + price + "|11|" + qty + "|1|" + type
                    + "|12|" + filled + "|5|" + status + "|33|" + time + "|35|" + note + "|";
        }

        boolean outstanding() {
            return status == 1 || status == 2 || status == 5;
        }
    }

    /** One holding: quantity and average cost. */
    static class Position {
        String sym;
        long qty;
        BigDecimal cost;

        String line() {
            return "position|" + sym + "|3|" + sym + "|11|" + qty + "|4|" + dec(cost, 3) + "|";
        }
    }

    private final Hashtable<String, String[]> users = new Hashtable<>();   // id -> {password, privileges}
    private final Hashtable<String, String> passports = new Hashtable<>(); // passport -> id
    private final Vector<LinkedHashMap<String, LinkedHashMap<String, String>>> data = new Vector<>();
    private final Hashtable<String, LinkedHashMap<String, Order>> orders = new Hashtable<>();
    private final Hashtable<String, LinkedHashMap<String, Position>> positions = new Hashtable<>();
    private final Hashtable<String, String[]> exch = new Hashtable<>();    // SEHK/HKFE -> {code, time}
    private final ServerSocket[] servers = new ServerSocket[4];
    private final Vector<Conn> conns = new Vector<>();
    private final SecureRandom random = new SecureRandom();
    private BigInteger rsaN, rsaD;

    public StubServers(String dataDir) throws IOException {
        File dir = new File(dataDir);
        for (int i = 0; i < 4; i++)
            data.add(new LinkedHashMap<>());
        for (String[] f : read(new File(dir, "users.txt")))
            if (f.length >= 3)
                users.put(f[0], new String[] { f[1], f[2] });
        for (String[] f : read(new File(dir, "stocks.txt")))
            merge(data.get(DDS), f);
        for (String[] f : read(new File(dir, "futures.txt")))
            merge(data.get(FUT), f);
        File pos = new File(dir, "positions.txt");
        if (pos.exists())
            for (String[] f : read(pos)) {
                Position p = position(f[0], f[1]);
                p.qty = Long.parseLong(f[2]);
                p.cost = new BigDecimal(f[3]);
            }
        String now = now();
        exch.put("SEHK", new String[] { "1", now });
        exch.put("HKFE", new String[] { "1", now });
    }

    public void start(int ssmPort, int ddsPort, int futPort, int itsPort) throws IOException {
        // RSA key of the order server: two 512-bit primes give a 1024-bit modulus
        BigInteger p, q, phi;
        do {
            p = BigInteger.probablePrime(512, random);
            q = BigInteger.probablePrime(512, random);
            phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
        } while (!phi.gcd(E).equals(BigInteger.ONE) || p.equals(q));
        rsaN = p.multiply(q);
        rsaD = E.modInverse(phi);
        int[] ports = { ssmPort, ddsPort, futPort, itsPort };
        for (int i = 0; i < 4; i++) {
            final int kind = i;
            final ServerSocket ss = new ServerSocket(ports[i], 50, InetAddress.getByName("127.0.0.1"));
            servers[i] = ss;
            Thread t = new Thread(NAMES[i] + "-accept") {
                public void run() {
                    try {
                        while (true) {
                            Conn c = new Conn(kind, ss.accept());
                            conns.add(c);
                            c.start();
                        }
                    } catch (IOException e) {
                        // server socket closed by stop()
                    }
                }
            };
            t.setDaemon(true);
            t.start();
        }
    }

    public int[] ports() {
        int[] p = new int[4];
        for (int i = 0; i < 4; i++)
            p[i] = servers[i] == null ? -1 : servers[i].getLocalPort();
        return p;
    }

    public void stop() {
        for (int i = 0; i < 4; i++)
            try {
                if (servers[i] != null)
                    servers[i].close();
            } catch (IOException e) {
            }
        dropAll();
    }

    public void admin(String line) {
        exec(line);
    }

    /** Runs one admin line and says what it did. */
    synchronized String exec(String line) {
        line = line.trim();
        String[] w = line.split("\\s+");
        if (line.length() == 0)
            return "";
        if (w[0].equals("drop")) {
            return "dropped " + dropAll() + " connections";
        } else if (w[0].equals("exch") && w.length == 3) {
            String[] st = exch.get(w[1]);
            if (st == null || !w[2].matches("-?\\d+"))
                return "exch: usage exch <SEHK|HKFE> <code>";
            st[0] = w[2];
            st[1] = now();
            for (Conn c : conns())
                if (c.exchHandle != null)
                    c.send(exchLine(c.exchHandle, w[1]));
            return w[1] + " status " + w[2];
        } else if (w[0].equals("fill") && w.length == 3) {
            return fill(w[1], w[2]);
        } else if (line.indexOf('|') > 0) {
            String[] f = fields(line);
            int kind = data.get(FUT).containsKey(f[0]) ? FUT : DDS;
            LinkedHashMap<String, String> changed = merge(data.get(kind), f);
            LinkedHashMap<String, String> d = data.get(kind).get(f[0]);
            if (changed.containsKey("3")) {
                // a new price stamps the time and stretches the day's high and low
                if (d.containsKey("33") && !changed.containsKey("33"))
                    put(d, changed, "33", now());
                try {
                    BigDecimal v = new BigDecimal(d.get("3"));
                    if (d.containsKey("37") && !changed.containsKey("37") && v.compareTo(new BigDecimal(d.get("37"))) > 0)
                        put(d, changed, "37", d.get("3"));
                    if (d.containsKey("32") && !changed.containsKey("32") && v.compareTo(new BigDecimal(d.get("32"))) < 0)
                        put(d, changed, "32", d.get("3"));
                } catch (Exception e) {
                }
            }
            int n = 0;
            for (Conn c : conns())
                if (c.kind == kind)
                    for (Map.Entry<String, String> s : c.subs.entrySet())
                        if (s.getValue().equals(f[0])) {
                            c.send("update|" + s.getKey() + "|" + pairs(changed) + change(d));
                            n++;
                        }
            return NAMES[kind] + " " + f[0] + " updated, " + n + " subscribers";
        }
        return "unknown admin line (data line, fill <orderNo> <qty>, exch <SEHK|HKFE> <code>, drop)";
    }

    private String fill(String no, String qtyText) {
        long q;
        try {
            q = Long.parseLong(qtyText);
        } catch (NumberFormatException e) {
            return "fill: quantity not valid";
        }
        for (String user : orders.keySet()) {
            Order o = orders.get(user).get(no);
            if (o == null || (o.status != 1 && o.status != 2))
                continue;
            if (q <= 0 || q > o.qty - o.filled)
                return "fill: quantity must be 1.." + (o.qty - o.filled);
            o.filled += q;
            o.status = o.filled == o.qty ? 3 : 2;
            o.time = now();
            Position p = position(user, o.sym);
            long delta = o.type == 0 ? q : -q, old = p.qty;
            p.qty += delta;
            BigDecimal price = new BigDecimal(o.price);
            if (old == 0 || Long.signum(old) == Long.signum(delta))
                p.cost = p.cost.multiply(BigDecimal.valueOf(Math.abs(old))).add(price.multiply(BigDecimal.valueOf(q)))
                        .divide(BigDecimal.valueOf(Math.abs(p.qty)), 6, RoundingMode.HALF_UP);
            else if (p.qty != 0 && Long.signum(p.qty) != Long.signum(old))
                p.cost = price;   // crossed from long to short or back: the rest is at this price
            toUser(user, o.line("book"));
            toUser(user, o.line("hist"));
            toUser(user, p.line());
            if (p.qty == 0)
                positions.get(user).remove(o.sym);
            return "order " + no + " of " + user + ": filled " + o.filled + "/" + o.qty + ", position " + o.sym + " " + p.qty;
        }
        return "fill: no active order " + no;
    }

    private int dropAll() {
        Conn[] all = conns();
        for (Conn c : all)
            c.close();
        return all.length;
    }

    private Conn[] conns() {
        return conns.toArray(new Conn[0]);
    }

    // ---------------------------------------------------------------- one client connection

    class Conn extends Thread {
        final int kind;
        final Socket sock;
        PrintWriter out;
        Cipher enc, dec;          // set once the client's AES key is agreed
        String user;              // ITS: the verified user
        String exchHandle;        // ITS: handle of the EXCH_STATUS subscription
        final Hashtable<String, String> subs = new Hashtable<>();   // quote servers: handle -> subject

        Conn(int kind, Socket sock) throws IOException {
            this.kind = kind;
            this.sock = sock;
            out = new PrintWriter(new OutputStreamWriter(sock.getOutputStream(), StandardCharsets.UTF_8));
            setDaemon(true);
        }

        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    if (dec != null && line.startsWith("120|")) {
                        try {
                            line = new String(dec.doFinal(Base64.getDecoder().decode(fields(line)[2])), StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            System.err.println(NAMES[kind] + ": cannot decrypt " + line);
                            continue;
                        }
                    }
                    if (line.endsWith("\n"))
                        line = line.substring(0, line.length() - 1);
                    try {
                        if (line.length() > 0)
                            handle(this, line, fields(line));
                    } catch (RuntimeException e) {
                        System.err.println(NAMES[kind] + ": " + e + " on " + line);
                    }
                }
            } catch (IOException e) {
            }
            close();
        }

        synchronized void send(String line) {
            if (enc != null)
                try {
                    line = "120|22|" + Base64.getEncoder().encodeToString(enc.doFinal(line.getBytes(StandardCharsets.UTF_8))) + "|";
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            out.print(line + "\n");
            out.flush();
        }

        void close() {
            conns.remove(this);
            try {
                sock.close();
            } catch (IOException e) {
            }
        }
    }

    synchronized void handle(Conn c, String line, String[] f) {
        if (c.kind == SSM)
            ssm(c, f);
        else if (c.kind == ITS)
            its(c, f);
        else
            quote(c, f);
    }

    // ---------------------------------------------------------------- login server

    private void ssm(Conn c, String[] f) {
        String cmd = f[0], id = arg(f, 1);
        String[] u = users.get(id);
        if (cmd.equals("login")) {
            if (u == null || !u[0].equals(arg(f, 2))) {
                c.send("login|fail|Invalid user ID or password|");
                return;
            }
            byte[] b = new byte[8];
            random.nextBytes(b);
            String passport = String.format("%016x", new BigInteger(1, b));
            passports.put(passport, id);
            c.send("login|ok|" + passport + "|" + u[1] + "|");
        } else if (cmd.equals("passwd")) {
            String pw = arg(f, 3);
            if (u == null || !u[0].equals(arg(f, 2)))
                c.send("passwd|fail|Old password is not correct|");
            else if (pw.trim().length() == 0)
                c.send("passwd|fail|New password must not be empty|");
            else {
                u[0] = pw;
                c.send("passwd|ok|");
            }
        } else if (cmd.equals("logout")) {
            passports.values().removeIf(id::equals);   // the user's passports end with the logout
        }
    }

    // ---------------------------------------------------------------- quote servers

    private void quote(Conn c, String[] f) {
        String cmd = f[0], handle = arg(f, 1);
        if (cmd.equals("session")) {
            String id = handle;   // session|<id>|<passport>|
            if (id.length() > 0 && id.equals(passports.get(arg(f, 2))))
                c.send("image|system|5|1|");
            else
                c.send("error|system_error|100|Session not valid, please login again|");
        } else if (cmd.equals("open")) {
            String subject = arg(f, 2);
            LinkedHashMap<String, String> d = data.get(c.kind).get(subject);
            if (d == null) {
                c.send("error|" + handle + "|100|Unknown subject " + subject + "|");
                return;
            }
            c.send("image|" + handle + "|" + pairs(d) + change(d));
            if (!"image".equals(tag(f, 3, "mode")))
                c.subs.put(handle, subject);
        } else if (cmd.equals("close")) {
            c.subs.remove(handle);
        } else {
            c.send("error|" + handle + "|100|Unknown request " + cmd + "|");
        }
    }

    // ---------------------------------------------------------------- order server

    private void its(Conn c, String[] f) {
        String cmd = f[0] + "|" + arg(f, 1);
        if (f[0].equals("100")) {
            c.send("101|10|" + rsaN.toString(16) + "|11|" + E.toString(16) + "|");
        } else if (f[0].equals("110")) {
            String k = tag(f, 1, "21");
            if (!"AES".equals(tag(f, 1, "20")) || k == null) {
                c.send("112|");
                return;
            }
            byte[] raw = new BigInteger(k, 16).modPow(rsaD, rsaN).toByteArray(), key = new byte[16];
            int n = Math.min(16, raw.length);
            System.arraycopy(raw, raw.length - n, key, 16 - n, n);   // drop a sign byte, pad on the left
            try {
                Cipher e = Cipher.getInstance("AES/ECB/PKCS5Padding"), d = Cipher.getInstance("AES/ECB/PKCS5Padding");
                e.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
                d.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                synchronized (c) {
                    c.send("111|");
                    c.enc = e;
                    c.dec = d;
                }
            } catch (Exception ex) {
                c.send("112|");
            }
        } else if (cmd.equals("ITS|verify")) {
            String id = arg(tag(f, 2, "0"), ""), pp = tag(f, 2, "13");
            if (pp == null || !id.equals(passports.get(pp))) {
                c.user = null;
                c.send("reject|verify|100|Passport not valid for user " + id + "|");
                return;
            }
            c.user = id;
            c.send("session|" + id + "|");
            for (Order o : userOrders(id).values()) {
                if (o.outstanding())
                    c.send(o.line("book"));
                c.send(o.line("hist"));
            }
            if (positions.get(id) != null)
                for (Position p : positions.get(id).values())
                    c.send(p.line());
        } else if (cmd.equals("DDS|open")) {
            String handle = arg(f, 2);
            if (!arg(f, 3).equals("EXCH_STATUS")) {
                c.send("error|" + handle + "|100|Unknown subject " + arg(f, 3) + "|");
                return;
            }
            c.send(exchLine(handle, "SEHK"));
            c.send(exchLine(handle, "HKFE"));
            if (!"image".equals(tag(f, 4, "mode")))
                c.exchHandle = handle;
        } else if (cmd.equals("DDS|close")) {
            c.exchHandle = null;
        } else if (c.user == null) {
            c.send("reject|" + arg(tag(f, 2, "0"), arg(tag(f, 2, "6"), "-")) + "|100|Not verified|");
        } else if (cmd.equals("ORD|add")) {
            add(c.user, f);
        } else if (cmd.equals("ORD|cancel") || cmd.equals("ORD|change")) {
            String no = arg(tag(f, 2, "6"), "");
            Order o = userOrders(c.user).get(no);
            String why = o == null ? "Order " + no + " not found" : !o.outstanding() ? "Order " + no + " is no longer outstanding" : null;
            if (why == null && cmd.equals("ORD|change")) {
                String sym = tag(f, 2, "3");
                why = sym != null && !symbol(sym).equals(o.sym) ? "Symbol does not match order " + no : priceError(tag(f, 2, "4"));
            }
            if (why != null) {
                c.send("reject|" + no + "|100|" + why + "|");
                return;
            }
            if (cmd.equals("ORD|cancel"))
                o.status = 4;
            else
                o.price = new BigDecimal(tag(f, 2, "4")).stripTrailingZeros().toPlainString();
            o.time = now();
            toUser(c.user, o.line("book"));
            toUser(c.user, o.line("hist"));
        } else if (cmd.equals("ORD|calculate")) {
            String no = arg(tag(f, 2, "0"), "-"), sym = symbol(arg(tag(f, 2, "3"), ""));
            String why = check(c.user, sym, tag(f, 2, "4"), tag(f, 2, "11"));
            if (why != null) {
                c.send("reject|" + no + "|100|" + why + "|");
                return;
            }
            BigDecimal amount = new BigDecimal(tag(f, 2, "4")).multiply(new BigDecimal(Math.abs(Long.parseLong(tag(f, 2, "11")))))
                    .multiply(new BigDecimal("0.0025")).max(new BigDecimal(50));
            c.send("commission|" + no + "|0|" + no + "|40|" + dec(amount, 2) + "|");
        } else if (cmd.equals("ITS|sendmessage")) {
            String ref = arg(tag(f, 2, "158"), "-"), bank = arg(tag(f, 2, "200"), ""), acct = arg(tag(f, 2, "201"), "");
            String amt = arg(tag(f, 2, "202"), ""), text;
            BigDecimal a = null;
            try {
                a = new BigDecimal(amt.replace(",", ""));
            } catch (NumberFormatException e) {
            }
            if (bank.length() == 0 || acct.length() == 0)
                text = "Rejected: bank and account are needed";
            else if (a == null || a.signum() <= 0)
                text = "Rejected: amount not valid";
            else
                text = "Accepted at " + now() + ": " + dec(a, 2) + " to bank " + bank + " account " + acct + ", batch "
                        + arg(tag(f, 2, "163"), "-");
            c.send("settle|" + ref + "|158|" + ref + "|100|" + text + "|");
        } else {
            c.send("reject|-|100|Unknown request " + cmd + "|");
        }
    }

    private void add(String user, String[] f) {
        String no = arg(tag(f, 2, "0"), "");
        LinkedHashMap<String, Order> book = userOrders(user);
        if (no.length() == 0 || book.containsKey(no)) {
            toUser(user, "reject|" + (no.length() == 0 ? "-" : no) + "|100|" + (no.length() == 0 ? "Order number missing" : "Order number " + no + " already used") + "|");
            return;
        }
        Order o = new Order();
        o.no = no;
        o.sym = symbol(arg(tag(f, 2, "3"), ""));
        String price = arg(tag(f, 2, "4"), ""), qty = arg(tag(f, 2, "11"), "");
        String why = check(user, o.sym, price, qty);
        if (o.sym.length() == 0)
            o.sym = "-";
        // a price that is not a number shows as 0; the note says why
        o.price = priceError(price) == null ? new BigDecimal(price).stripTrailingZeros().toPlainString() : "0";
        try {
            long q = Long.parseLong(qty);
            o.qty = Math.abs(q);
            o.type = q < 0 ? 1 : 0;
        } catch (NumberFormatException e) {
        }
        o.time = now();
        o.status = why != null ? -1 : "5".equals(tag(f, 2, "5")) ? 5 : 1;
        if (why != null)
            o.note = why;
        book.put(no, o);
        if (why != null)
            toUser(user, "reject|" + no + "|100|" + why + "|");
        toUser(user, o.line("book"));
        toUser(user, o.line("hist"));
    }

    /** The reason an order would be refused, or null. */
    private String check(String user, String sym, String price, String qty) {
        LinkedHashMap<String, String> d = data.get(DDS).get(sym);
        String market = "SEHK";
        if (data.get(FUT).containsKey(sym)) {
            d = data.get(FUT).get(sym);
            market = "HKFE";
        }
        if (d == null || !d.containsKey("24"))   // only what has a lot size can be traded
            return "Unknown symbol " + sym;
        if (("," + users.get(user)[1] + ",").indexOf("," + market + ",") < 0)
            return "No " + market + " trading right";
        if (priceError(price) != null)
            return priceError(price);
        try {
            if (Long.parseLong(qty) == 0)
                return "Quantity must not be zero";
        } catch (NumberFormatException e) {
            return "Quantity not valid";
        }
        return null;
    }

    private static String priceError(String price) {
        try {
            return new BigDecimal(price).signum() > 0 ? null : "Price must be above zero";
        } catch (Exception e) {
            return "Price not valid";
        }
    }

    private String exchLine(String handle, String ex) {
        String[] st = exch.get(ex);
        return "image|" + handle + "|20|" + ex + "|5|" + st[0] + "|" + (ex.equals("SEHK") ? "75|" + st[1] + "|" : "");
    }

    private void toUser(String user, String line) {
        for (Conn c : conns())
            if (c.kind == ITS && user.equals(c.user))
                c.send(line);
    }

    private LinkedHashMap<String, Order> userOrders(String user) {
        return orders.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    private Position position(String user, String sym) {
        Position p = positions.computeIfAbsent(user, k -> new LinkedHashMap<>()).get(sym);
        if (p == null) {
            p = new Position();
            p.sym = sym;
            p.cost = BigDecimal.ZERO;
            positions.get(user).put(sym, p);
        }
        return p;
    }

    // ---------------------------------------------------------------- helpers

    /** Stock codes are five digits: "5" is 00005. */
    static String symbol(String s) {
        s = s.trim().toUpperCase();
        return s.matches("\\d{1,4}") ? String.format("%05d", Integer.parseInt(s)) : s;
    }

    /** Merges tag|value pairs (after the subject in f[0]) into the subject's data; returns what changed. */
    private static LinkedHashMap<String, String> merge(LinkedHashMap<String, LinkedHashMap<String, String>> store, String[] f) {
        LinkedHashMap<String, String> d = store.computeIfAbsent(f[0], k -> new LinkedHashMap<>()), changed = new LinkedHashMap<>();
        for (int i = 1; i + 1 < f.length; i += 2)
            if (!f[i].equals("-48"))   // the change is always computed
                put(d, changed, f[i], f[i + 1]);
        return changed;
    }

    private static void put(LinkedHashMap<String, String> d, LinkedHashMap<String, String> changed, String tag, String value) {
        d.put(tag, value);
        changed.put(tag, value);
    }

    private static String pairs(LinkedHashMap<String, String> d) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : d.entrySet())
            b.append(e.getKey()).append('|').append(e.getValue()).append('|');
        return b.toString();
    }

    /** "-48|<nominal - prev close>|" when both are numbers, else nothing. */
    private static String change(LinkedHashMap<String, String> d) {
        try {
            return "-48|" + dec(new BigDecimal(d.get("3")).subtract(new BigDecimal(d.get("31"))), 3) + "|";
        } catch (Exception e) {
            return "";
        }
    }

    /** At most 'places' decimals, no trailing zeros ("0.5", "-1.25", "0"); two places always show two. */
    static String dec(BigDecimal v, int places) {
        v = v.setScale(places, RoundingMode.HALF_UP);
        return places == 2 ? v.toPlainString() : v.stripTrailingZeros().toPlainString();
    }

    /** Fields of a line split by "|", keeping empty ones but not the one after the last "|". */
    static String[] fields(String line) {
        if (line.endsWith("|"))
            line = line.substring(0, line.length() - 1);
        return line.split("\\|", -1);
    }

    /** The value after 'tag' in the tag|value pairs starting at index 'from', or null. */
    static String tag(String[] f, int from, String tag) {
        for (int i = from; i + 1 < f.length; i += 2)
            if (f[i].equals(tag))
                return f[i + 1];
        return null;
    }

    static String arg(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    static String arg(String value, String none) {
        return value == null ? none : value;
    }

    static String now() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    private static Vector<String[]> read(File file) throws IOException {
        Vector<String[]> v = new Vector<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.startsWith("\uFEFF"))
                line = line.substring(1);
            if (line.length() > 0 && !line.startsWith("#"))
                v.add(fields(line));
        }
        return v;
    }

    public static void main(String[] args) throws IOException {
        int[] p = { 9090, 9001, 9002, 9099 };
        for (int i = 0; i < args.length && i < 4; i++)
            p[i] = Integer.parseInt(args[i]);
        StubServers s = new StubServers(System.getProperty("stubs.data", "stubs/data"));
        s.start(p[0], p[1], p[2], p[3]);
        p = s.ports();
        System.out.println("SSM " + p[0] + ", DDS " + p[1] + ", FUTDDS " + p[2] + ", ITS " + p[3]
                + " on 127.0.0.1; admin lines on standard input until EOF");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                String r = s.exec(line);
                if (r.length() > 0)
                    System.out.println(r);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        s.stop();
        System.out.println("stopped");
    }
}

/*
 * Fills in the three hooks that TCPClient calls: handshake, encode and decode. connect runs
 * handshake once, before the reader thread starts. When encryption is on, handshake fetches the
 * server's RSA modulus and exponent and sends them a random 16-byte AES key. It keeps that key
 * only when the server replies OK. While no key is kept, lines go through unchanged.
 */
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.StringTokenizer;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A connection whose lines are AES-encrypted when Common.IsEncrypt is set: the server's RSA
 * public key carries the client's random AES key, and the server may turn security off.
 */
public class SecureClient extends TCPClient {
    /**
     * Null means lines travel as plain text. Only handshake sets it, and only after the server
     * confirms.
     */
    private SecretKeySpec _key;

    SecureClient(msgListener l, String userid) {
	super(l, userid);
    }

    protected void handshake() throws IOException {
	_key = null;
	if (!Common.IsEncrypt) return;
	_out.print(Common.OC_PUBKEY_REQUEST + "|\n");
	_out.flush();
	DDSMessage pub = new DDSMessage("-|" + _in.readLine());
	BigInteger n = new BigInteger(pub.get(Common.FID_PUBKEY_N), 16);
	BigInteger e = new BigInteger(pub.get(Common.FID_PUBKEY_E), 16);
	byte[] raw = new byte[16];
	new SecureRandom().nextBytes(raw);
	// The raw key bytes are read as a positive number (signum 1), raised to e mod n, and sent as
	// hex.
	String cipherkey = new BigInteger(1, raw).modPow(e, n).toString(16);
	_out.print(Common.OC_CIPHERKEY_SET + "|" + Common.FID_CIPHER_ID + "|AES|"
		   + Common.FID_ENCRYPTED_CIPHERKEY + "|" + cipherkey + "|\n");
	_out.flush();
	String reply = new StringTokenizer(_in.readLine(), "|").nextToken();
	// Any other reply leaves _key null, so the connection goes on in plain text.
	if (Integer.parseInt(reply) == Common.OC_CIPHERKEY_OK)
	    _key = new SecretKeySpec(raw, "AES");
    }

    protected String encode(String line) {
	if (_key == null) return line;
	try {
	    Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
	    c.init(Cipher.ENCRYPT_MODE, _key);
	    String b64 = Base64.getEncoder().encodeToString(c.doFinal(line.getBytes("UTF-8")));
	    return Common.OC_ENCRYPTED_MSG + "|" + Common.FID_ENCRYPTED_MSG + "|" + b64 + "|";
	} catch (Exception e) {
	    // A cipher failure while sending reaches the caller of send as an unchecked exception.
	    throw new RuntimeException(e);
	}
    }

    protected String decode(String line) {
	if (_key == null) return line;
	try {
	    String b64 = new DDSMessage("-|" + line).get(Common.FID_ENCRYPTED_MSG);
	    Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
	    c.init(Cipher.DECRYPT_MODE, _key);
	    return new String(c.doFinal(Base64.getDecoder().decode(b64)), "UTF-8");
	} catch (Exception e) {
	    // A line that cannot be unwrapped becomes "", and the reader still passes that to the
	    // listener.
	    return "";
	}
    }
}

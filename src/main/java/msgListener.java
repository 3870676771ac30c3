/**
 * Receives the lines of a server connection, as text or as a parsed message.
 */
public interface msgListener {
    /**
     * A listener may use only one of the two and leave the other empty.
     */
    public void process(String s);
    public void processMsg(DDSMessage msg);
}

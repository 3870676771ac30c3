/**
 * Two callbacks with no arguments or results; an implementer provides both.
 */
public interface VerifyListener {
    public void afterVerify();
    public void failNotice();
}

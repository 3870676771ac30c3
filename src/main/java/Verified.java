/**
 * SysmessHandler calls this on every registered listener once a session is accepted.
 */
public interface Verified {
    public void startSubscribe();
}

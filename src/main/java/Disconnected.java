/**
 * Interface with a single no-argument method, relogin, and no state.
 */
public interface Disconnected {
    public void relogin();
}

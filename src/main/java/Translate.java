/**
 * Implemented by views that reset their visible text from the current resource bundle.
 */
public interface Translate {
    public void translate();
}

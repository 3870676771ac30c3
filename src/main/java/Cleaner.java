/**
 * Single-method interface; MarketWatch implements cleaning to empty its views.
 */
public interface Cleaner {
    public void cleaning();
}

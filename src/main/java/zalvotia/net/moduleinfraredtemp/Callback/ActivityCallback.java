package zalvotia.net.moduleinfraredtemp.Callback;

/**
 * Hands an index to the implementer, which decides what it selects.
 */
public interface ActivityCallback {
    void onToActivity(int index);
}

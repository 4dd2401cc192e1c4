package zalvotia.net.moduleinfraredtemp.Callback;

/**
 * Hands an ActivityEvent code to the implementer, which decides what it does.
 */
public interface ActivityCallback {
    void onToActivity(int event);
}

/*
 * Defines four distinct int event codes, 1 through 4, as plain shared constants.
 */
package zalvotia.net.moduleinfraredtemp.Activity;

public class ActivityEvent {
    public static final int REFRESHDATA = 1;
    public static final int GETDATA = 2;
    public static final int UPDATAEMSANDSHUTDOWN = 3;
    public static final int UPDATAHOME = 4;

}

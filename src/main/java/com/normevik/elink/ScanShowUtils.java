/*
 * Decides whether a device type is shown: only types 4 and 102 are.
 */
package com.normevik.elink;

public class ScanShowUtils {

    public boolean isShow(int type){
        if (type == 4 || type == 102){
            return true;
        }
        return false;
    }
}

/*
 * Turns the type codes of a lock log entry into display text from string-array resources, using a
 * stateless singleton that reads the arrays on each call.
 */
package com.normevik.modulelock.utils;

import android.content.Context;

import com.normevik.modulelock.R;

/**
 * 门锁记录的文字：开锁方式（unlockType）或记录类型（recordType）
 */
public class LockLogUtils {
    private static final LockLogUtils sInstance = new LockLogUtils();

    public static LockLogUtils getInstance() {
        return sInstance;
    }

    /**
     * @param unlockType 开锁方式，数组lock_unlock_type的下标
     * @param recordType 记录类型：0 开锁记录，其他为数组lock_record_type的下标
     */
    public String getLockLogType(Context context, int unlockType, int recordType) {
        String[] types;
        int index;
        // A recordType of 0 returns lock_unlock_type[unlockType]. Any other recordType returns
        // lock_record_type[recordType], so entry 0 of that array is never returned. An index
        // outside either array gives an empty string.
        if (recordType == 0) {
            types = context.getResources().getStringArray(R.array.lock_unlock_type);
            index = unlockType;
        } else {
            types = context.getResources().getStringArray(R.array.lock_record_type);
            index = recordType;
        }
        return index >= 0 && index < types.length ? types[index] : "";
    }
}

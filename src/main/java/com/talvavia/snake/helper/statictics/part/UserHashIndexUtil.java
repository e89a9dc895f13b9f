/*
 * Buckets a device into one of HASH_PART groups by hashing its device id.
 */
package com.talvavia.snake.helper.statictics.part;

import com.talvavia.snake.lib.did.DeviceIdHelper;

public class UserHashIndexUtil {

    public static final String HASH_INDEX = "hash_index";

    //取对8求余算法
    public static int HASH_PART = 8;

    public static long APHash(String str) {
        long hash = 0;
        for (long i = 0; i < str.length(); i++) {
            // Even and odd positions mix differently, and the mask keeps 32 bits so the result is
            // never negative; e.g. "a" hashes to 97, giving index 1.
            if ((i & 1) == 0) {
                hash ^= ((hash << 7) ^ str.charAt((int) i) ^ (hash >> 3));
            } else {
                hash ^= (~((hash << 11) ^ str.charAt((int) i) ^ (hash >> 5)));
            }
            hash &= 0xffffffffL;
        }
        return hash;
    }

    /**
     * 修改取值会引起hash值的变化
     */
    public static int getHashIndex() {
        return (int) (APHash(DeviceIdHelper.getDid()) % HASH_PART);
    }
}

/*
 * Checks that HashUtil.hash turns a URL with a port, a query and a slash into the same key on each
 * call, 32 lowercase hex characters, and gives a different key for a different URL.
 */
package com.wbtech.ums.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HashUtilTest {

    @Test
    public void sameUrlGivesSameFileNameSafeKey() {
        String url = "http://sat.example:8080/api/list?page=1&name=a/b";
        String key = HashUtil.hash(url);
        assertEquals(key, HashUtil.hash(url));
        assertTrue(key, key.matches("[0-9a-f]{32}"));
        assertNotEquals(key, HashUtil.hash(url + "2"));
    }
}

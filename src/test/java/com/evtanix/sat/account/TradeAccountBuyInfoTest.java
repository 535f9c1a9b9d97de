/*
 * Tests how TradeAccount keeps a user's bought state across profile reloads. The bought state is
 * set by loadBuyInfo from an isBuy reply, and updateUser replaces the current user.
 */
package com.evtanix.sat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtanix.sat.model.AccountInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class TradeAccountBuyInfoTest {

    private static AccountInfo user(String id) {
        AccountInfo user = new AccountInfo();
        user.userId = id;
        return user;
    }

    @After
    public void tearDown() {
        // Drops the singleton so the next test does not inherit a signed-in user or loaded buy
        // fields.
        TradeAccount.clearInstance();
    }

    @Test
    public void boughtStateComesFromIsBuyAndSurvivesAProfileRefresh() throws Exception {
        TradeAccount account = TradeAccount.getInstance();
        account.updateUser(user("u1"));
        assertFalse(account.currentUser.isValid());

        // isbuy 1 alone makes the user valid; endtime 1900000000 is checked later as the kept end
        // time.
        account.loadBuyInfo(new JSONObject("{\"isbuy\":1,\"endtime\":1900000000,\"buyendtime\":1800000000}"));
        assertTrue(account.currentUser.isValid());

        // getUserInfo carries no buy fields: the same user's refresh keeps them
        account.updateUser(user("u1"));
        assertTrue(account.currentUser.isValid());
        assertEquals(1900000000L, account.currentUser.endTime);

        // another user starts without them
        account.updateUser(user("u2"));
        // A different userId clears the buy fields: endTime falls back to 0 and the user is
        // invalid again.
        assertFalse(account.currentUser.isValid());
        assertEquals(0L, account.currentUser.endTime);
    }

    @Test
    public void notBoughtIsNotValid() throws Exception {
        TradeAccount account = TradeAccount.getInstance();
        account.updateUser(user("u1"));
        // An end time is present but isbuy is 0, so the user stays invalid.
        account.loadBuyInfo(new JSONObject("{\"isbuy\":0,\"endtime\":1900000000}"));
        assertFalse(account.currentUser.isValid());
    }
}

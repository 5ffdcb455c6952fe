/*
 * Checks three things: a cached rating reply is served again after the rating changes, turning
 * cacheIfPossible off fetches the changed value, and that fresh reply then replaces the cached
 * one.
 */
package com.selsanex.manager;

import static org.junit.Assert.*;

import com.selsanex.AppTestSupport;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    @Test
    public void cachedReplyServesAgainUntilARefreshFetchesAnew() throws Exception {
        AppTestSupport.freshCatalog();
        BCApi api = new BCApi();
        String before = api.getItemRating("1002");
        BCLogin login = (BCLogin) api.login("alice", "1234");
        // Setting the rating is expected to give a null reply.
        assertNull(api.setBibRating(login.getSessionId(), "1002", 10));
        assertEquals(before, api.getItemRating("1002"));
        api.cacheIfPossible = false;
        String fresh = api.getItemRating("1002");
        assertNotEquals(before, fresh);
        api.cacheIfPossible = true;
        assertEquals(fresh, api.getItemRating("1002")); // the refresh replaced the kept reply
    }
}

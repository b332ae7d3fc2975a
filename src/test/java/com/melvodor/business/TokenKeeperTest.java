package com.melvodor.business;

import com.melvodor.business.common.AccessTokenKeeper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login state that every page reads from the token keeper. */
public class TokenKeeperTest extends AppTest {

    @Test
    public void loginStateLastsUntilCleared() {
        AccessTokenKeeper none = AccessTokenKeeper.readAccessToken(app());
        assertFalse(none.isLogin());
        assertNull(none.getUser());

        loginAs("u1001");
        AccessTokenKeeper kept = AccessTokenKeeper.readAccessToken(app());
        assertTrue(kept.isLogin());
        // the login's lifetime (Long.MAX_VALUE seconds) never ends; a stored expiry is read back as is
        assertEquals(Long.MAX_VALUE, kept.getmExpiresTime());
        assertTrue(kept.isSessionValid());
        AccessTokenKeeper hour = new AccessTokenKeeper("u1001", "3600", "u1001", kept.getUser());
        AccessTokenKeeper.keepAccessToken(app(), hour);
        assertEquals(hour.getmExpiresTime(), AccessTokenKeeper.readAccessToken(app()).getmExpiresTime());
        assertEquals("u1001", kept.getOpenId());
        assertEquals(3, kept.getUser().getStatus());
        assertEquals(1, kept.getUser().getSnatch());

        AccessTokenKeeper.clear(app());
        assertFalse(AccessTokenKeeper.readAccessToken(app()).isLogin());
    }
}

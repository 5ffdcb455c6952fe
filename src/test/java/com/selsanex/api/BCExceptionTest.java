/*
 * Checks how BCException classifies the message set on it. A message exactly equal to a Type
 * constant name selects that type, case included. Two full server sentences map to MAX_RENEWAL and
 * RENEWAL_FAILED only on an exact match. Anything else is OTHER, and for OTHER getFormattedMessage
 * returns the raw message. isTypeSessionInvalid is true for the two session-ending types tested
 * here and false for another named type and for lower-case look-alikes.
 */
package com.selsanex.api;

import static com.selsanex.api.BCException.Type.*;
import static org.junit.Assert.*;

import com.selsanex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BCExceptionTest {

    /**
     * The two spaces after the first sentence are part of the text that must match; the
     * single-space variant is asserted to fall back to OTHER.
     */
    private static final String MAX = "Maximum number of renewals has been exceeded.  Please contact your branch for further assistance.";

    private static BCException of(String message) {
        BCException e = new BCException();
        e.setMessage(message);
        return e;
    }

    /**
     * Resolves a string resource through the Robolectric application, so expected texts come from
     * the app's own resources and not from literals.
     */
    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void typeNamesSelectTheirTypeAndText() {
        BCException e = of("HOLD_ALREADY_EXISTS");
        assertEquals(HOLD_ALREADY_EXISTS, e.getType());
        assertEquals(text(R.string.hold_already_exists), e.getFormattedMessage());
        assertEquals(iiiItemLevelHold, of("iiiItemLevelHold").getType());
        // The lower-case spelling of a type name does not match the constant, so the type
        // comparison is case-sensitive.
        assertEquals(OTHER, of("hold_already_exists").getType());
    }

    @Test
    public void fullServerTextsMatchWhole() {
        BCException e = of(MAX);
        assertEquals(MAX_RENEWAL, e.getType());
        assertEquals(text(R.string.max_renewals), e.getFormattedMessage());
        assertEquals(RENEWAL_FAILED, of("Renewal failed for the following item(s)").getType());
        assertEquals(OTHER, of(MAX.replace("  ", " ")).getType());
        // A prefix of the renewal-failed sentence is not enough; only the whole text selects
        // RENEWAL_FAILED.
        assertEquals(OTHER, of("Renewal failed").getType());
    }

    @Test
    public void otherTextStaysOtherWithRawMessage() {
        BCException e = of("Card blocked, see staff");
        assertEquals(OTHER, e.getType());
        assertEquals("Card blocked, see staff", e.getFormattedMessage());
        // The OTHER constant's own text is empty, which is why an unmatched exception shows its
        // raw message instead.
        assertEquals("", OTHER.getFormattedMessage());
    }

    @Test
    public void onlySessionTypesInvalidateTheSession() {
        assertTrue(of("SESSION_TIMED_OUT").isTypeSessionInvalid());
        assertTrue(of("LOGGED_IN_BY_ANOTHER_SESSION").isTypeSessionInvalid());
        assertFalse(of("ACCOUNT_EXPIRED").isTypeSessionInvalid());
        assertFalse(of("session timed out").isTypeSessionInvalid());
    }
}

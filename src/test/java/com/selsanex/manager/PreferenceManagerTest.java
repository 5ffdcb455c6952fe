/*
 * Checks that LIBRARY still reads WPL after "other" is stored under it, while PASSWORD, which is
 * never stored here, reads as null.
 */
package com.selsanex.manager;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    @Test
    public void libraryKeyIsFixedOtherKeysReadStorage() {
        PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
        preferences.putValue(PreferenceManager.LIBRARY, "other");
        assertEquals("WPL", preferences.getValue(PreferenceManager.LIBRARY));
        assertNull(preferences.getValue(PreferenceManager.PASSWORD));
    }
}

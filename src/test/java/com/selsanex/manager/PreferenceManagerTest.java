package com.selsanex.manager;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    @Test
    public void libraryKeyIsFixedOtherKeysAreStored() {
        PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
        preferences.putValue(PreferenceManager.LIBRARY, "other");
        preferences.putValue(PreferenceManager.USERNAME, "alice");
        assertEquals("WPL", preferences.getValue(PreferenceManager.LIBRARY));
        assertEquals("alice", new PreferenceManager(RuntimeEnvironment.getApplication()).getValue(PreferenceManager.USERNAME));
        assertNull(preferences.getValue(PreferenceManager.PASSWORD));
    }
}

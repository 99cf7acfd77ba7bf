/*
 * Checks that RegistryPreferences stores and reads ints, strings and booleans. The ints are stored
 * under a node tied to a class and under a node given as a path.
 */
package net.dalmedex.common.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegistryPreferencesTest
{
    @Test
    public void putsAndGetsPreferences()
    {
        // A unique key per run ensures the first read sees nothing stored and returns the default
        // -1.
        String key = "test-" + System.nanoTime();
        assertEquals(-1, RegistryPreferences.getInt(key, -1, getClass()));
        RegistryPreferences.putInt(key, 42, getClass());
        assertEquals(42, RegistryPreferences.getInt(key, -1, getClass()));
        // The same key under a path-named node keeps its own value, 7.
        RegistryPreferences.putInt(key, 7, "net/dalmedex/common/test");
        assertEquals(7, RegistryPreferences.getInt(key, -1, "net/dalmedex/common/test"));
        // Without a node argument, strings and booleans go to the default node.
        RegistryPreferences.put(key, "value");
        assertEquals("value", RegistryPreferences.get(key, null));
        RegistryPreferences.putBoolean(key, true);
        assertTrue(RegistryPreferences.getBoolean(key, false));
    }
}

/*
 * Checks that IceVersion strips everything but the dotted number, compares the parts numerically
 * and accepts strings as well as versions. Versions with different part counts are unequal and
 * throw ClassCastException on compareTo.
 */
package net.dalmedex.common.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IceVersionTest
{
    @Test
    public void comparesByStrippedNumber()
    {
        // The leading space and the -beta build 7 tail are dropped.
        IceVersion version = new IceVersion(" 1.10.0.2-beta build 7");
        assertEquals("1.10.0.2", version.getIceVersionNumber());
        assertArrayEquals(new int[] { 1, 10, 0, 2 }, IceVersion.getVersionNumbers("1.10.0.2"));
        // Parts compare as numbers, so 10 beats 9.
        assertTrue(version.compareTo(new IceVersion("1.9.9.9")) > 0);
        assertTrue(version.compareTo("1.10.0.3 rc") < 0);
        assertTrue(version.equals("1.10.0.2"));
        // 1.10.0 has three parts against four, so the versions are unequal.
        assertFalse(version.equals(new IceVersion("1.10.0")));
    }

    @Test(expected = ClassCastException.class)
    public void differentLengthsDoNotCompare()
    {
        new IceVersion("1.2.3.4").compareTo("1.2.3");
    }
}

/*
 * Checks conversions between calendar dates and ICE week numbers in both directions.
 */
package net.dalmedex.common.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ICEDateTest
{
    @Test
    public void convertsDatesToIceWeeksAndBack()
    {
        assertEquals(2, ICEDate.Date2IceWeek(2005, 5, 17));
        // Consecutive weeks lie 7 × 24 × 60 × 60 × 1000 = 604800000 ms apart, within 1000 ms.
        assertEquals(7L * 24 * 60 * 60 * 1000, ICEDate.IceWeek2Date(3) - ICEDate.IceWeek2Date(2), 1000);
        // One second before the time returned for week 100 still maps to week 100.
        assertEquals(100, ICEDate.Date2IceWeek(ICEDate.IceWeek2Date(100) - 1000));
    }
}

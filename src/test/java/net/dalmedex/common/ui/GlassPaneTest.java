/*
 * Checks that GlassPane shows, paints a time-left estimate and a message, and hides. Visibility is
 * polled through the Swing event thread. Painting goes into an off-screen image so pixels can be
 * compared.
 */
package net.dalmedex.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class GlassPaneTest
{
    private static void waitUntilVisible(GlassPane pane, boolean visible) throws Exception
    {
        // Each empty invokeAndWait lets pending event-thread work run; up to 100 rounds of 20 ms,
        // then the state is asserted.
        for (int i = 0; i < 100 && pane.isVisible() != visible; i++)
        {
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
            Thread.sleep(20);
        }
        assertEquals(visible, pane.isVisible());
    }

    /**
     * Paints into a 300 by 200 image with the full clip and returns its pixels for comparison.
     */
    private static int[] paint(GlassPane pane)
    {
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setClip(0, 0, 300, 200);
        pane.paint(g);
        g.dispose();
        return image.getRGB(0, 0, 300, 200, null, 0, 300);
    }

    @Test
    public void showsPaintsAndHides() throws Exception
    {
        GlassPane pane = new GlassPane("Working");
        pane.setSize(300, 200);
        pane.setValue(50);
        pane.setVisible(true);
        waitUntilVisible(pane, true);

        // half done after a minute leaves about a minute
        Thread.sleep(200);
        Field startTime = GlassPane.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        // The private startTime field is set back 60 s, so the estimate does not depend on real
        // elapsed time.
        startTime.setLong(pane, System.currentTimeMillis() - 60000);
        // Painting recomputes elapsedTimeMessage.
        paint(pane);
        Field timeMessage = GlassPane.class.getDeclaredField("elapsedTimeMessage");
        timeMessage.setAccessible(true);
        // At value 50 after 60000 ms, the remaining half also takes about 60 s, shown as 01:00.
        assertEquals("Time left ~01:00", timeMessage.get(pane));

        int[] withMessage = paint(pane);
        pane.setMessage("");
        // Clearing the message must change the painted pixels, which proves the message is drawn.
        assertFalse(Arrays.equals(withMessage, paint(pane)));

        pane.setVisible(false);
        waitUntilVisible(pane, false);
    }
}

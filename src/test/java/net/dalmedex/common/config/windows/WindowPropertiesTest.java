/*
 * Checks that WindowProperties saves a window's bounds, extended state and custom properties when
 * the window closes, and restores them when the window is registered again. It also checks that
 * saved bounds lying off every screen are centred on the first screen. Each test writes its
 * property file into a JUnit temporary folder.
 */
package net.dalmedex.common.config.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WindowPropertiesTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fake WindowConfigurable that records what WindowProperties calls back: the colour it is
     * given and whether defaults were applied.
     */
    private static class Configurable implements WindowConfigurable
    {
        JFrame frame = new JFrame();
        String location;
        String colour;
        boolean defaultsApplied;

        Configurable(String location)
        {
            this.location = location;
        }

        /**
         * The key prefixes the saved entries, which is why the hand-written file in the second
         * test uses mainX, mainY, mainW and mainH.
         */
        public String getConfigurableKey() { return "main"; }
        public Window getWindow() { return frame; }
        public String getPropertyFileLocation() { return location; }

        /**
         * Extra value saved with the window; it comes back through applyCustomProperties.
         */
        public HashMap<String, String> getCustomProperties()
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("colour", "blue");
            return map;
        }

        public void applyCustomProperties(Properties properties)
        {
            colour = properties.getProperty("colour");
        }

        /**
         * Set only when register has nothing saved to restore, so the tests can tell a fresh start
         * from a restore.
         */
        public void applyDefaultProperties(Window window)
        {
            defaultsApplied = true;
        }
    }

    @Test
    public void savesOnCloseAndRestoresOnRegister() throws Exception
    {
        String location = new File(folder.getRoot(), "window.properties").getPath();
        Configurable first = new Configurable(location);
        // With no file yet, register returns false and falls back to the defaults.
        assertFalse(WindowProperties.register(first));
        assertTrue(first.defaultsApplied);

        first.frame.setBounds(10, 20, 300, 200);
        first.frame.setExtendedState(Frame.ICONIFIED);
        // Dispatching WINDOW_CLOSING is what triggers the save; the file should exist right after
        // it.
        first.frame.dispatchEvent(new WindowEvent(first.frame, WindowEvent.WINDOW_CLOSING));
        assertTrue(new File(location).exists());

        Configurable second = new Configurable(location);
        // A new instance pointing at the same file restores the exact bounds, the ICONIFIED state
        // and the custom colour, and skips the defaults.
        assertTrue(WindowProperties.register(second));
        assertFalse(second.defaultsApplied);
        assertEquals(new Rectangle(10, 20, 300, 200), second.frame.getBounds());
        assertEquals(Frame.ICONIFIED, second.frame.getExtendedState());
        assertEquals("blue", second.colour);
    }

    @Test
    public void boundsOffEveryScreenAreRecentred() throws Exception
    {
        File file = folder.newFile("offscreen.properties");
        FileWriter writer = new FileWriter(file);
        // A position of 100000,100000 lies off any normal screen.
        writer.write("mainX=100000\nmainY=100000\nmainW=300\nmainH=200\n");
        writer.close();

        Configurable configurable = new Configurable(file.getPath());
        assertTrue(WindowProperties.register(configurable));
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0]
                .getDefaultConfiguration().getBounds();
        // The 300 by 200 window is centred on the first screen: for a 1920 by 1080 screen that is
        // x = 960 - 150 = 810 and y = 540 - 100 = 440, with the size kept.
        assertEquals(new Rectangle(screen.width / 2 - 150, screen.height / 2 - 100, 300, 200),
                configurable.frame.getBounds());
    }
}

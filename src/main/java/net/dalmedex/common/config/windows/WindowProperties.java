/*
 * Restores a window's saved bounds from a per-location Properties file when the window is
 * registered, and attaches a listener that is handed the same Properties object. register lazily
 * creates the single instance, whose map caches one Properties object per file location, so
 * windows that name the same location share it. Stored X/Y/W/H values are applied; a window lying
 * on no screen is re-centred on the first screen device. A JFrame also gets its stored extended
 * state, and then the configurable's custom hook runs. When no bounds are stored or loading fails,
 * the configurable's default hook runs instead.
 */
package net.dalmedex.common.config.windows;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * WindowProperties
 * 
 * Manages stored property files.
 *  
 * <p>To use:</p>
 * <ol>
 * <li>For each Window class that wants to be able to save its state, implement the WindowConfigurable interface.</li>
 * <li>When a Window is opened, after the creation statement, call WindowProperties.register(yourClass) 
 * passing it in; its stored bounds are applied and a listener saves them when the window closes.</li>
 * </ol>
 *
 */
public class WindowProperties
{
    /**
     * Created on the first register call and kept for the life of the class, holding the cache
     * below.
     */
    private static WindowProperties windowProperties = null;
    /**
     * Cache of loaded Properties keyed by file location, so every window registered against one
     * location reads from, and hands its listener, one shared object.
     */
    private Map<String, Properties> propertyMap = new HashMap<String, Properties>();

    private WindowProperties()
    {
        // do nothing, prevent instantiation of class
    }
    
    /**
     * Loads on the first request for a location and returns the cached object on later calls, so
     * the file is read at most once.
     */
    private Properties getPropertyMap(String location) throws IOException
    {
        if (!this.propertyMap.containsKey(location))
            load(location);

        return this.propertyMap.get(location);
    }

    public static boolean register(WindowConfigurable configurable)
    {
        if (windowProperties == null)
            windowProperties = new WindowProperties();
        
        boolean status = true;
        
        String configurableKey = configurable.getConfigurableKey();
        Window window = configurable.getWindow();
        
        try
        {
            Properties prop = windowProperties.getPropertyMap(configurable.getPropertyFileLocation());
            
            // Only the X key is checked; when it is absent nothing is applied, and status false
            // makes applyDefaultProperties run below.
            if (prop.getProperty(configurableKey + "X", null) == null)
            {
                status = false;
            }
            else
            {
                // Keys are the configurable key plus a suffix, e.g. key "Main" reads "MainX",
                // "MainY", "MainW" and "MainH".
                int x = Integer.parseInt(prop.getProperty(configurableKey + "X"));
                int y = Integer.parseInt(prop.getProperty(configurableKey + "Y"));
                int width = Integer.parseInt(prop.getProperty(configurableKey + "W"));
                int height = Integer.parseInt(prop.getProperty(configurableKey + "H"));
                
                // Height is passed before width to match the helper's parameter order.
                if (! isWindowOnAnyScreen(x, y, height, width))
                {
                    // Centres on the first screen. For a 1920x1080 screen and an 800x600 window: x
                    // = 960 - 400 = 560 and y = 540 - 300 = 240. width / 2 is integer division, so
                    // a width of 801 also subtracts 400.
                    Rectangle screen = getMasterScreen().getDefaultConfiguration().getBounds();
                    
                    x = (int) (screen.getWidth() / 2.0 -  width / 2);
                    y = (int) (screen.getHeight() / 2.0 -  height / 2);
                }

                window.setBounds(x,y,width,height);
                
                // Only JFrame has an extended state. A missing or non-numeric Maximized value
                // leaves the frame's state as it was.
                if (window instanceof JFrame)
                {
                    try
                    {
	                    String maxVal = prop.getProperty(configurableKey + "Maximized", null);
	                    if (maxVal != null)
	                    {
		                    int extendedState = Integer.parseInt(maxVal);
		                    ((JFrame) window).setExtendedState(extendedState);
	                    }
                    }
                    catch(NumberFormatException nfe)
                    {
                    	// Just don't set the maximized property
                    }
                }
                
                // Hook for application custom values
                configurable.applyCustomProperties(prop);
            }
            
            // add a listener
            window.addWindowListener(new WindowPropertiesListener(prop, configurable));
            
        }
        catch (IOException e)
        {
            // A failed load of the property file is handled like missing bounds: the window falls
            // back to its defaults.
            status = false;
        }
        
        // Defaults apply both when no bounds were stored and when loading failed. When bounds were
        // only missing, the listener has still been attached above.
        if (status == false)
            configurable.applyDefaultProperties(configurable.getWindow());
        
        return status;
    }
    
    private boolean propertyFileExists(String location)
    {
        File file = new File(location);
        return file.exists();
    }
    
    /**
     * The empty Properties goes into the map before reading. A missing file therefore yields empty
     * properties rather than an error. If reading throws, the empty object stays cached for that
     * location.
     */
    private void load(String location) throws IOException
    {
        Properties properties = new Properties();
        this.propertyMap.put(location, properties);
        
        if (this.propertyFileExists(location))
            properties.load(new FileInputStream(location));
    }

    /**
     * Any partial overlap with a screen's bounds counts as on-screen. The method returns false
     * only when the rectangle touches no screen at all.
     */
    private static boolean isWindowOnAnyScreen(int x, int y, int height, int width)
    {
        Rectangle window = new Rectangle(x, y, width, height);
        GraphicsDevice[] screenDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        
        for (GraphicsDevice monitor : screenDevices)
        {
            Rectangle screen = monitor.getDefaultConfiguration().getBounds();
            
            if (screen.intersects(window))
            {
                return true;
            }
        }
        
        return false;
    }
    
	/**
	 * Returns the master screen device.
	 * 
	 * @return The screen.
	 */
	private static GraphicsDevice getMasterScreen()
	{
        // The first device in the environment's array is treated as the master screen.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0];
	}
}

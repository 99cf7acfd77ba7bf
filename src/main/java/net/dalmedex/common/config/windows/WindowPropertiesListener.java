/*
 * Saves a window's bounds, the frame's extended state and any extra settings from a
 * WindowConfigurable into a shared Properties object, then writes that object to the
 * configurable's file. Both the closing and the closed events trigger the same save, so one close
 * can write the file twice; the synchronized save keeps those writes in sequence.
 */
package net.dalmedex.common.config.windows;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JFrame;

public class WindowPropertiesListener extends WindowAdapter
{
    /**
     * Held by reference and updated in place, so the caller's Properties object gains each saved
     * entry.
     */
    private Properties properties;
    private WindowConfigurable configurable;
    
    protected WindowPropertiesListener(Properties properties, WindowConfigurable configurable)
    {
        this.properties = properties;
        this.configurable = configurable;
    }
    
    @Override
    public void windowClosing(WindowEvent e)
    {
        saveConfiguration();
        
        super.windowClosed(e);        
    }    

    @Override
    public void windowClosed(WindowEvent e)
    {
        saveConfiguration();
        
        super.windowClosed(e);        
    }
    
    private synchronized void saveConfiguration()
    {
        String configKey =  configurable.getConfigurableKey();
        Window window = configurable.getWindow();
        String location = configurable.getPropertyFileLocation();
        
        // Keys are the configurable key plus a suffix: the key "main" gives "mainX", "mainY",
        // "mainH" and "mainW", each stored as a decimal string.
        this.properties.put(configKey + "X", String.valueOf(window.getX()));
        this.properties.put(configKey + "Y", String.valueOf(window.getY()));
        this.properties.put(configKey + "H", String.valueOf(window.getHeight()));
        this.properties.put(configKey + "W", String.valueOf(window.getWidth()));
        
        // Only a JFrame has an extended state, and it is saved as its integer value.
        if (window instanceof JFrame)
            this.properties.put(configKey + "Maximized", ((JFrame) window).getExtendedState() + "");
        
        // Custom entries are added after the geometry entries, so a custom key equal to a geometry
        // key overwrites it.
        HashMap<String, String> customConfigMap = configurable.getCustomProperties();
        if (customConfigMap != null)
            this.properties.putAll(customConfigMap);

        try
        {
            // Writes every entry and replaces the file's contents. Errors are only printed and
            // never reach the caller.
            properties.store(new FileOutputStream(location),"Last modified by: " + configKey);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}

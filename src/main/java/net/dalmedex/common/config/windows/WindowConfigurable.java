package net.dalmedex.common.config.windows;

import java.awt.Window;
import java.util.HashMap;
import java.util.Properties;

public interface WindowConfigurable {
    public abstract String getConfigurableKey();

    public abstract Window getWindow();
    
    /**
     * Get custom configuration PROPERTIES
     * @return Custom configuration PROPERTIES to be merged with common configuration
     */
    public abstract HashMap<String, String> getCustomProperties();
    
    /**
     * Apply custom configuration before WindowProperties.register() call returns
     * @param properties Application PROPERTIES 
     */
    public abstract void applyCustomProperties(Properties properties);

    /**
     * Get location of where to store window configuration PROPERTIES
     * @return Location on disk to save configuration to
     */
    public abstract String getPropertyFileLocation();
    
    /**
     * If WindowsProperties system fails use this method to apply default values!
     * @param window
     */
    public abstract void applyDefaultProperties(Window window);
}

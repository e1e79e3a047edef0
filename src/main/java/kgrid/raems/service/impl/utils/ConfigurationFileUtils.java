package kgrid.raems.service.impl.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Basic parser for parsing a Properties file.
 * This class provides type safe access to values in the properties file.
 *
 */
public class ConfigurationFileUtils {
	

    private static ConfigurationFileUtils instance;

    private Properties properties;

    /**
     * Private, so instances are built only from inside this class; parse() failures propagate as
     * FileNotFoundException or IOException.
     */
    private ConfigurationFileUtils(File config)
            throws FileNotFoundException, IOException {
        parse(config);
    }

    /**
     * Returns the instance, parsing config on the first call.
     */
    public static synchronized ConfigurationFileUtils getInstance(File config)
            throws FileNotFoundException, IOException {
        if (instance == null) {
            instance = new ConfigurationFileUtils(config);
        }
        return instance;
    }
    
    /**
     * Gets the value of param_name or throws IllegalStateException if 
     * 	no properties were loaded
     * @param param_name
     * @return value of param_name
     */
    public String getValue(String param_name) {
        /* make sure this method is invoked properly
         * as we throw an unchecked exception here
         */
        if (properties == null) {
            throw new IllegalStateException("No properties loaded!");
        }

        // Returns null when the key is absent; the guard above only covers the case where nothing
        // was ever loaded.
        return properties.getProperty(param_name);
    }

    /**
     * Gets the value of param_name as an Integer
     * @param param_name
     * @return value of param_name 
     */
    public Integer getIntegerValue(String param_name) {
        // Throws NumberFormatException if the value is missing (null) or is not a decimal integer,
        // for example "12a".
        return new Integer(this.getValue(param_name));
    }

    private void parse(File config) throws 
        FileNotFoundException, 
        IOException {

        // Each parse replaces the whole Properties object, so keys from an earlier load do not
        // survive.
        this.properties = new Properties();
        FileInputStream in = new FileInputStream(config);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }
}

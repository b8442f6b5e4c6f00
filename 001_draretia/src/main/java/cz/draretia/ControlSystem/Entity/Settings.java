/*
 * Holds the application's key-value settings in a Properties object that starts from a fixed table
 * of defaults and is then overlaid with an INI-style file if one exists. Values are read as
 * strings or integers, changed in memory with setValue and written back only when store is called.
 */
package cz.draretia.ControlSystem.Entity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Entity class for saving configuration from MainForm
 */
public class Settings {

    /**
     * Shared by all instances and filled once when the class loads; the home directory entries
     * come from the user.home system property at that time.
     */
    private static Properties defaults = new Properties();

    static{
        defaults.setProperty("server_port","45000");
        defaults.setProperty("fullScreenMode", "true");
        defaults.setProperty("simulationMode", "false");
        defaults.setProperty("cameraRTSP", "rtsp://192.168.0.20/play1.sdp");
        defaults.setProperty("cameraImage", "http://192.168.0.20/cgi/jpg/image.cgi");
        defaults.setProperty("openCVDLL", "C:\\OpenCV\\x64\\opencv_java310.dll");
        defaults.setProperty("lastOpenDir", System.getProperty("user.home"));
        defaults.setProperty("lastTestDir", System.getProperty("user.home"));
        defaults.setProperty("startRed", "255");
        defaults.setProperty("startGreen", "204");
        defaults.setProperty("startBlue", "204");
        defaults.setProperty("targetRed", "204");
        defaults.setProperty("targetGreen", "255");
        defaults.setProperty("targetBlue", "204");
        defaults.setProperty("pathRed", "255");
        defaults.setProperty("pathGreen", "255");
        defaults.setProperty("pathBlue", "204");
        defaults.setProperty("blankRed", "255");
        defaults.setProperty("blankGreen", "255");
        defaults.setProperty("blankBlue", "255");
    }

    private File iniFile;
    private Properties properties;

    public Settings(String file){
        this.iniFile = new File(file);
        this.properties = new Properties();
        loadDefaults();

        // Loaded after the defaults so file values win and keys missing from the file keep their
        // defaults; a failed load is ignored and leaves the defaults.
        if(iniFile.exists()){
            try (FileInputStream input = new FileInputStream(this.iniFile)) {
                this.properties.load(input);
            } catch (IOException e) {

            }
        }
    }

    /**
     * Convert settings value to integer, 0 if it is not a number
     * @param key String
     * @return int
     */
    public int getIntegerValue(String key){
        // A missing key gives a null value, which parseInt also rejects, so it returns 0 as well.
        try{
            return Integer.parseInt(this.getValue(key));
        } catch (NumberFormatException ne){
            return 0;
        }
    }

    /**
     * Returns property of config file
     * @param key String
     * @return String
     */
    public String getValue(String key){
        return this.properties.getProperty(key);
    }

    /**
     * Sets value to property object
     * @param key String
     * @param value String
     */
    public void setValue(String key, String value){
        this.properties.put(key, value);
    }

    /**
     * Sets options to default values
     */
    private void loadDefaults(){
        for (Object key : defaults.keySet()){
            String stringKey = key.toString();
            setValue(stringKey, defaults.getProperty(stringKey));
        }
    }

    /**
     * Resets options to default values
     */
    public void resetDefault(){
        // Overwrites only keys present in the defaults; any other keys keep their current values,
        // and nothing is saved until store.
        loadDefaults();
    }

    /**
     * Stores file contents
     */
    public void store(){
        // Writes every property, defaults included, replacing the file's contents.
        try (FileOutputStream output = new FileOutputStream(this.iniFile)) {
            this.properties.store(output, "");
        } catch (IOException e) {
            System.out.println("Settings not saved: " + e.getLocalizedMessage());
        }
    }

}

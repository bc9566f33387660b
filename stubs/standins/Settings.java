// Settings of the SDK stand-ins in stubs/: reads stand-ins.properties from the classpath; a System
// property of the same name overrides each key.
package standins;

import java.io.InputStream;
import java.util.Properties;

public final class Settings
{
    private static Properties file;

    private Settings()
    {
    }

    public static synchronized String get(String key)
    {
        String value = System.getProperty(key);
        if (value != null)
        {
            return value;
        }
        if (file == null)
        {
            file = new Properties();
            try (InputStream in = Settings.class.getClassLoader().getResourceAsStream("stand-ins.properties"))
            {
                if (in != null)
                {
                    file.load(new java.io.InputStreamReader(in, "UTF-8"));
                }
            } catch (java.io.IOException e)
            {
                throw new IllegalStateException("cannot read stand-ins.properties", e);
            }
        }
        return file.getProperty(key);
    }

    public static String get(String key, String fallback)
    {
        String value = get(key);
        return value == null ? fallback : value;
    }

    public static double getDouble(String key, double fallback)
    {
        String value = get(key);
        return value == null ? fallback : Double.parseDouble(value.trim());
    }

    public static boolean getBoolean(String key, boolean fallback)
    {
        String value = get(key);
        return value == null ? fallback : Boolean.parseBoolean(value.trim());
    }
}

package unnamed;

import java.util.Vector;

/**
 * Ordered list of key/value pairs parsed from "key=value" lines.
 *
 */
public final class Properties {

    /**
     * Keys.
     */
    private Vector keys = new Vector();

    /**
     * Corresponding values.
     */
    private Vector values = new Vector();

    /**
     * Parses properties from the text of the given resource.
     */
    public static Properties parse(String resource) {
        return new Properties(ScrollText.readResource(resource));
    }

    /**
     * Constructor with text.
     */
    public Properties(String text) {
        this(text, '\n');
    }

    /**
     * Constructor with text; lines are always split at '\n'.
     */
    private Properties(String text, char firstSeparator) {
        // The separator argument is ignored; lines are always split at '\n'.
        String[] lines = ScrollText.split(text, '\n');
        int index;
        for (int i = 0; i < lines.length; i++) {
            // Lines without '=' are skipped; only the first '=' splits, so values may contain '='.
            if ((index = lines[i].indexOf('=')) != -1) {
                put(lines[i].substring(0, index).trim(),
                    lines[i].substring(index+1).trim());
            }
        }
    }

    /**
     * Constructor for empty properties.
     */
    public Properties() {
    }

    /**
     * Puts a new property.
     */
    public final void put(String key, String value) {
        // Duplicate keys are kept in order; get returns the first one.
        keys.addElement(key);
        values.addElement(value);
    }

    /**
     * Gets the value for the specified key.
     */
    public final String get(String key) {
        // Keys and values share indexes, so both vectors must always be added to together.
        int index = keys.indexOf(key);
        if (index == -1) {
            return null;
        }
        return (String) values.elementAt(index);
    }

    /**
     * Gets the int value for the specified key.
     */
    public final int getInt(String key) {
        // A missing key passes null to parseTrimmedInt.
        return ScrollText.parseTrimmedInt(get(key));
    }

    public final float getFloat(String key) {
        return ScrollText.parseTrimmedFloat(get(key));
    }

    /**
     * Gets the value for the specified key split at the separator.
     */
    public final String[] getLines(String key, char separator) {
        String value = get(key);
        if (value == null) {
            return null;
        }
        return ScrollText.split(value, separator);
    }

    /**
     * Gets the vector of keys.
     */
    public final Vector getKeys() {
        // Returns the live vector; changing it breaks the pairing with values.
        return keys;
    }

    /**
     * Gets the vector of values.
     */
    public final Vector getValues() {
        return values;
    }
}

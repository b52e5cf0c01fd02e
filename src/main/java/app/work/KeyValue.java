/*
 * Holds an immutable name and value pair; only the name goes through a parameter check.
 */
package app.work;

import checks.Checks;

public final class KeyValue {
    public final String name;

    public final String value;

    public KeyValue(String name, String value) {
        Checks.checkParameter("name", name);
        this.name = name;
        this.value = value;
    }
}

package app.work;

public final class KeyValue {
    public final String name;

    public final String value;

    /**
     * Only name goes through the check. value is stored as given.
     */
    public KeyValue(String name, String value) {
        f7.i_2.e("name", name);
        this.name = name;
        this.value = value;
    }
}

/*
 * Value object pairing a string key with a nullable Long value; equality compares both fields
 * through Checks.areEqual and the hash combines them.
 */
package app.work;

import checks.Checks;

public final class Preference {
    public final String key;
    public final Long value;
    public Preference(String key,
            Long value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Preference)) {
            return false;
        } else {
            Preference preference = (Preference) obj;
            if (!Checks.areEqual(this.key, preference.key)) {
                return false;
            } else if (!Checks.areEqual(this.value, preference.value)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // The key must be non-null here, while a null value adds 0: hash equals 31 times the key
        // hash plus the value hash.
        int hash = this.key.hashCode() * 31;
        Long v = this.value;
        return hash + (v == null ? 0 : v.hashCode());
    }

    @Override
    public final String toString() {
        return "Preference(key=" + this.key + ", value=" + this.value + ")";
    }
}

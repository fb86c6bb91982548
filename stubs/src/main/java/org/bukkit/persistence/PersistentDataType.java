/* Stand-in for Bukkit's PersistentDataType: the STRING type. */
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {

    PersistentDataType<String, String> STRING = new PersistentDataType<>() {
    };
}

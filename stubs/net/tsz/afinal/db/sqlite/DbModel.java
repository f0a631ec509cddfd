// Stand-in for afinal's DbModel (net.tsz.afinal, not served by any registry): one result row, column name to value.
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;

public class DbModel {

    private final HashMap<String, Object> dataMap = new HashMap<String, Object>();

    public Object get(String column) {
        return dataMap.get(column);
    }

    public String getString(String column) {
        Object value = get(column);
        return value == null ? null : String.valueOf(value);
    }

    /** Like afinal, a missing or empty column throws NumberFormatException. */
    public int getInt(String column) {
        return Integer.valueOf(getString(column));
    }

    public long getLong(String column) {
        return Long.valueOf(getString(column));
    }

    public void set(String key, Object value) {
        dataMap.put(key, value);
    }

    public HashMap<String, Object> getDataMap() {
        return dataMap;
    }
}

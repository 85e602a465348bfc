/*
 * Carries one key-value row. Each constructor chains to the shorter one, so only the two-argument
 * form assigns key and value. When they are not passed, metadata and created stay null and id
 * stays 0.
 */
package com.galvetia.fifa2018.Domain;

/**
 * One row of db_key_value. metadata is null unless given.
 */
public class KeyValue {
    private int id;
    private String key, value, metadata, created;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValue(String key, String value, String metadata) {
        this(key, value);
        this.metadata = metadata;
    }

    public KeyValue(int id, String key, String value, String metadata, String created) {
        this(key, value, metadata);
        this.id = id;
        this.created = created;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getMetadata() {
        return metadata;
    }
}

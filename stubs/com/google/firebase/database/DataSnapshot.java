// Stand-in for Firebase Realtime Database: the value read at one location. getValue maps it onto the class
// (or GenericTypeIndicator type) asked for, by field and property names as Firebase does; unknown names
// are ignored and a value that does not fit throws DatabaseException.
package com.google.firebase.database;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class DataSnapshot {
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    private final String key;
    private final JsonNode node;

    DataSnapshot(String key, JsonNode node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return !node.isMissingNode() && !node.isNull();
    }

    /** Maps, lists, strings, numbers and booleans as in the data; null when there is no value. */
    public Object getValue() {
        return convert(MAPPER.getTypeFactory().constructType(Object.class));
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(MAPPER.getTypeFactory().constructType(valueType));
    }

    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        Class<?> cls = typeIndicator.getClass();
        while (cls.getSuperclass() != GenericTypeIndicator.class) {
            cls = cls.getSuperclass();
        }
        Type superType = cls.getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)) {
            throw new DatabaseException("Not a direct subclass of GenericTypeIndicator: " + superType);
        }
        return convert(MAPPER.getTypeFactory().constructType(((ParameterizedType) superType).getActualTypeArguments()[0]));
    }

    private <T> T convert(JavaType type) {
        if (!exists()) {
            return null;
        }
        try {
            return MAPPER.convertValue(node, type);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Failed to convert value at " + key + " to " + type, e);
        }
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + node + " }";
    }
}

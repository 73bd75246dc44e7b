// Replacement for the Firebase Firestore client (com.google.firebase.firestore), whose server
// cannot be reached here: one document of a snapshot, mapped to objects as Firestore does.
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QueryDocumentSnapshot {

    private final Map<String, Object> data;

    QueryDocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public Object get(String field) {
        return data.get(field);
    }

    /**
     * Makes the object with its public no-arg constructor, then sets each field of the document
     * through the bean setter of that name or else the public field; unknown fields are ignored.
     */
    public <T> T toObject(Class<T> valueType) {
        return toBean(data, valueType);
    }

    private static <T> T toBean(Map<?, ?> values, Class<T> type) {
        try {
            T bean = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                String name = (String) entry.getKey();
                Method setter = findSetter(type, "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                } else {
                    Field field = findField(type, name);
                    if (field != null) {
                        field.set(bean, convert(entry.getValue(), field.getGenericType()));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + type.getName(), e);
        }
    }

    private static Method findSetter(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        return null;
    }

    private static Field findField(Class<?> type, String name) {
        try {
            Field field = type.getField(name);
            return Modifier.isStatic(field.getModifiers()) ? null : field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static Object convert(Object value, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (value == null) {
            return null;
        }
        if (raw == String.class) {
            return String.valueOf(value);
        }
        if ((raw == long.class || raw == Long.class) && value instanceof Number) {
            return ((Number) value).longValue();
        }
        if ((raw == int.class || raw == Integer.class) && value instanceof Number) {
            return ((Number) value).intValue();
        }
        if ((raw == double.class || raw == Double.class) && value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if ((raw == boolean.class || raw == Boolean.class) && value instanceof Boolean) {
            return value;
        }
        if (List.class.isAssignableFrom(raw) && value instanceof List) {
            Type element = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(convert(item, element));
            }
            return list;
        }
        if (raw.isInstance(value)) {
            return value;
        }
        if (value instanceof Map) {
            return toBean((Map<?, ?>) value, raw);
        }
        throw new RuntimeException("Could not deserialize " + value.getClass().getSimpleName() + " to " + raw.getName());
    }
}

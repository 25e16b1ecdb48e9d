package com.valnevo.totems.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Collection helpers.
 */
public class Collections3 {

    private Collections3() {
    }

    /** Whether the collection is null or empty. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Whether the map is null or empty. */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** Whether the collection holds at least one element. */
    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * A deep copy of src made by serializing it (the elements must be Serializable); changes to the
     * copy leave src untouched.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCloneList(List<T> src) {
        if (src == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(new ArrayList<>(src));
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (List<T>) in.readObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException("deep clone of list failed", e);
        }
    }
}

package net.fenrelix.luckycalendar.image;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Finds the network's ad object inside an SDK object by walking its fields, and reads its fields.
 */
public class AdReflection {

    /**
     * The non-null values of the object's instance fields, its superclasses' included.
     */
    public static List<Object> getAdObjects(Object obj) {
        List<Object> objects = new ArrayList<>();
        if (obj == null) {
            return objects;
        }
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    if (value != null) {
                        objects.add(value);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return objects;
    }

    /**
     * The first object of the type within depth levels of fields below obj (obj itself is level 0).
     */
    public static <T> T findByType(Class<T> type, Object obj, int depth) {
        return type.cast(find(obj, depth, type::isInstance, Collections.newSetFromMap(new IdentityHashMap<>())));
    }

    /**
     * The first object whose class has that name within depth levels of fields below obj.
     */
    public static Object findByClassName(String className, Object obj, int depth) {
        return find(obj, depth, o -> o.getClass().getName().equals(className), Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    /**
     * The value of the named field of obj or its superclasses; null when there is none.
     */
    public static Object getFieldValue(Object obj, String name) {
        for (Class<?> c = obj == null ? null : obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private static Object find(Object obj, int depth, Predicate<Object> match, Set<Object> seen) {
        if (obj == null || depth < 0 || !seen.add(obj)) {
            return null;
        }
        if (match.test(obj)) {
            return obj;
        }
        for (Object child : getAdObjects(obj)) {
            Object found = find(child, depth - 1, match, seen);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

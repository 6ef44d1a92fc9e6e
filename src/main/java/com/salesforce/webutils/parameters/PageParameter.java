/*
 * Passes typed values into page objects as a string-keyed map. Each parameter becomes one entry
 * keyed by its Type's name, and merge layers parameters over an existing map. checkParameters
 * compares such a map against the Type list in the page class's Parameters annotation.
 */
package com.salesforce.webutils.parameters;

import com.salesforce.webutils.annotations.Parameters;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Generic interface for passing various parameters into page object
 */
public interface PageParameter {

    enum Type {
        PARAMETER,
        OBJECT_TYPE,
        LOCATOR_PARAMETER,
        NAVIGATION_PARAMETER;

        public String asMapKey() {
            return name();
        }
    }

    static Map<String, Object> merge(Map<String, Object> root, PageParameter... parameters){
        // A null varargs array returns root itself, not a copy.
        if (parameters == null) return root;
        Map<String, Object> res;
        if (root != null) {
            // root is copied so the caller's map is not changed; parameters then replace root
            // entries with the same Type key. Collectors.toMap throws NullPointerException on a
            // null value, and asMap throws IllegalStateException when two parameters share a Type.
            res = root.entrySet().stream().collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()));
        } else {
            res = new HashMap<>();
        }
        res.putAll(asMap(parameters));
        return res;
    }

    static void checkParameters(Object page, Map<String, Object> data) {
        // getDeclaredAnnotation reads only the page's own class, so an annotation on a superclass
        // is ignored and the check passes.
        Parameters annotation = page.getClass().getDeclaredAnnotation(Parameters.class);

        if (annotation == null) return;

        // Example: annotation types PARAMETER and OBJECT_TYPE with only "PARAMETER" in data throw
        // "Missing parameters: OBJECT_TYPE"; several missing keys are joined with ", ".
        Stream.of(annotation.type())
                .map(PageParameter.Type::asMapKey)
                .filter(f -> ! data.containsKey(f))
                .reduce((s1, s2) -> s1 + ", " + s2)
                .ifPresent(res -> {
                    throw new IllegalArgumentException("Missing parameters: " + res);
                });
    }

    static PageParameter from(Type type, Object value){
        return new PageParameter(){
            @Override
            public Type getType() {
                return type;
            }

            @Override
            public Object getValue() {
                return value;
            }
        };
    }

    static Map<String, Object> asMap(PageParameter... pageParameters) {
        return Stream.of(pageParameters)
                .map(PageParameter::toEntry)
                .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()));
    }

    Type getType();

    Object getValue();

    default Map<String, Object> toMap() {
        return Stream.of(this)
                .map(PageParameter::toEntry)
                .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()));
    }

    default Map.Entry<String, Object> toEntry() {
        // The key is the enum constant's name, e.g. "LOCATOR_PARAMETER", matching the keys
        // checkParameters looks for.
        return new AbstractMap.SimpleEntry<>(getType().asMapKey(), getValue());
    }
}

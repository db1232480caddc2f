// Stand-in for Minecraft's Registry: ids, one Reference per value, tags bound by the server, freezing.
// Iteration sees the entries added while it runs.
package net.minecraft;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2378<T> implements Iterable<T> {
    final class_5321<? extends class_2378<T>> key;
    private final List<T> values = new ArrayList<>();
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
    private Map<class_6862<T>, List<class_6880<T>>> tags;
    private boolean frozen;

    public class_2378(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        return method_39197(registry, class_5321.method_29179(registry.key, id), value);
    }

    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
        if (registry.frozen) {
            throw new IllegalStateException("Registry is already frozen: " + registry.key.value() + " (trying to add " + key.value() + ")");
        }
        if (registry.byId.containsKey(key.value())) {
            throw new IllegalStateException("Duplicate id " + key.value());
        }
        class_6880.class_6883<V> entry = new class_6880.class_6883<>(key, value);
        registry.values.add(value);
        registry.byId.put(key.value(), entry);
        registry.byValue.put(value, entry);
        return value;
    }

    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> entry = byValue.get(value);
        return entry == null ? null : entry.key().value();
    }

    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    public Optional<class_6880.class_6883<T>> method_10223(class_2960 id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Set<Map.Entry<class_5321<T>, T>> method_29722() {
        // A fresh copy here, where Minecraft returns an unmodifiable view of its entries.
        Set<Map.Entry<class_5321<T>, T>> entries = new LinkedHashSet<>();
        for (class_6880.class_6883<T> entry : byId.values()) {
            entries.add(new AbstractMap.SimpleImmutableEntry<>(entry.key(), entry.comp_349()));
        }
        return entries;
    }

    public Iterable<class_6880<T>> method_40286(class_6862<T> tag) {
        if (tags == null) {
            throw new IllegalStateException("Tags not bound for " + key.value());
        }
        return tags.getOrDefault(tag, List.of());
    }

    public class_6880<T> method_47983(T value) {
        return byValue.get(value);
    }

    public Collection<class_6880.class_6883<T>> entries() {
        return byId.values();
    }

    /**
     * Only sets the flag, where Minecraft's freeze also fails on intrusive entries that were never
     * registered.
     */
    public void freeze() {
        frozen = true;
    }

    /**
     * Binds each tag, given by id, to the entries whose ids it lists; ids this registry lacks are left out.
     */
    public void bindTags(Map<class_2960, Set<class_2960>> members) {
        tags = new HashMap<>();
        members.forEach((tagId, ids) -> {
            class_6862<T> tag = new class_6862<>(key, tagId);
            List<class_6880<T>> entries = new ArrayList<>();
            for (class_2960 id : ids) {
                class_6880.class_6883<T> entry = byId.get(id);
                if (entry != null) {
                    entry.tags.add(tag);
                    entries.add(entry);
                }
            }
            tags.put(tag, entries);
        });
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<>() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < values.size();
            }

            @Override
            public T next() {
                return values.get(next++);
            }
        };
    }
}

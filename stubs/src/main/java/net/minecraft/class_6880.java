// Stand-in for Minecraft's RegistryEntry; its Reference knows the tags the server bound it to.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public interface class_6880<T> {
    T comp_349();

    boolean method_40220(class_6862<T> tag);

    class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;
        final Set<class_6862<T>> tags = new HashSet<>();

        class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public class_5321<T> key() {
            return key;
        }

        @Override
        public T comp_349() {
            return value;
        }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            // Unbound tags give false here; Minecraft's references throw until their tags are
            // bound.
            return tags.contains(tag);
        }
    }
}

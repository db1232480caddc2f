// Stand-in for Minecraft's ItemGroup: a display name and the collector that lists its entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public record class_1761(class_2561 displayName, EntryCollector collector) {
    public List<class_1792> entries() {
        List<class_1792> items = new ArrayList<>();
        collector.accept(null, items::add);
        return items;
    }

    public interface EntryCollector {
        void accept(Object displayContext, Entries entries);
    }

    public interface Entries {
        void method_45421(class_1792 item);
    }

    public static class class_7913 {
        private class_2561 displayName;
        private EntryCollector collector;

        public class_7913 method_47321(class_2561 displayName) {
            this.displayName = displayName;
            return this;
        }

        /**
         * The icon supplier is ignored here, unlike Minecraft, whose group builder keeps it for
         * the tab icon.
         */
        public class_7913 method_47320(Supplier<class_1799> icon) {
            return this;
        }

        public class_7913 method_47317(EntryCollector collector) {
            this.collector = collector;
            return this;
        }

        public class_1761 method_47324() {
            return new class_1761(displayName, collector);
        }
    }
}

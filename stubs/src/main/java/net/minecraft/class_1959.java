// Stand-in for Minecraft's Biome: it keeps its generation settings itself, one placed-feature list per step.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1959 {
    private final List<class_6885<class_6796>> features = new ArrayList<>();

    public class_1959() {
        for (class_2893.class_2895 step : class_2893.class_2895.values()) {
            features.add(new class_6885<>(new ArrayList<>()));
        }
    }

    public class_1959 method_30970() {
        return this;
    }

    public List<class_6885<class_6796>> method_30983() {
        return features;
    }
}

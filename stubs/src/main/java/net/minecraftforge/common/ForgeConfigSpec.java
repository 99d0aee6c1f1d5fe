// Stand-in for Forge 47's net.minecraftforge.common.ForgeConfigSpec: values by dotted path, defaults until set.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = values; }

    /** The value at a dotted path such as "sash.capture_radius", or null. */
    public ConfigValue<?> getValue(String path) { return values.get(path); }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public Builder comment(String... comment) { return this; }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            IntValue value = new IntValue(defaultValue, min, max);
            List<String> full = new ArrayList<>(path);
            full.add(name);
            values.put(String.join(".", full), value);
            return value;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new LinkedHashMap<>(values)); }
    }

    public static class ConfigValue<T> {
        private T value;

        ConfigValue(T value) { this.value = value; }

        /**
         * Returns the default until set here; Forge's throws before the config is loaded.
         */
        public T get() { return value; }

        public void set(T value) { this.value = value; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(int value, int min, int max) {
            super(value);
            this.min = min;
            this.max = max;
        }

        @Override
        public void set(Integer value) {
            // Throws on out-of-range values here; Forge's set does not check the range.
            if (value < min || value > max) throw new IllegalArgumentException("out of range " + min + ".." + max);
            super.set(value);
        }
    }
}

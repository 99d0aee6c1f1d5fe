// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.MutableComponent: resolves keys through Language.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    final String text;
    final String key;
    final Object[] args;
    private ChatFormatting style;

    MutableComponent(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        this.style = format;
        return this;
    }

    public String getString() {
        if (key == null) return text;
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        try {
            // String.format accepts more patterns than the game, which allows only %s and
            // positional %s.
            return String.format(Language.get(key), shown);
        } catch (RuntimeException e) {
            return Language.get(key);
        }
    }

    public String toString() { return getString(); }
}

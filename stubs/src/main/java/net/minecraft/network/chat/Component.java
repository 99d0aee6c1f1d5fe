// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Component: literal and translatable text, and its JSON form.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public interface Component {
    String getString();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); }

    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key); }

    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }

    class Serializer {
        public static MutableComponent m_130701_(String json) { return fromTree(JsonParser.parseString(json).getAsJsonObject()); }

        public static String m_130703_(Component component) { return toTree(component).toString(); }

        private static JsonObject toTree(Component c) {
            JsonObject o = new JsonObject();
            // A style set through m_130940_ is not written here, unlike the game's serializer.
            if (!(c instanceof MutableComponent m) || m.key == null) {
                o.addProperty("text", c.getString());
                return o;
            }
            o.addProperty("translate", m.key);
            JsonArray with = new JsonArray();
            for (Object a : m.args) {
                // Numbers stay JSON numbers here; the game writes every non-component argument as
                // a string.
                with.add(a instanceof Component ac ? toTree(ac) : a instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(a)));
            }
            if (!with.isEmpty()) o.add("with", with);
            return o;
        }

        private static MutableComponent fromTree(JsonObject o) {
            if (o.has("text")) return m_237113_(o.get("text").getAsString());
            JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) {
                JsonElement e = with.get(i);
                args[i] = e.isJsonObject() ? fromTree(e.getAsJsonObject()) : e.getAsJsonPrimitive().isNumber() ? e.getAsNumber() : e.getAsString();
            }
            return m_237110_(o.get("translate").getAsString(), args);
        }
    }
}

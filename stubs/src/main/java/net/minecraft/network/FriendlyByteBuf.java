// Stand-in for Minecraft 1.20.1's net.minecraft.network.FriendlyByteBuf: encodes into a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf writeInt(int value) { source.writeInt(value); return this; }

    public int readInt() { return source.readInt(); }

    public int readableBytes() { return source.readableBytes(); }

    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }

    public boolean readBoolean() { return source.readBoolean(); }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        // The game throws once a VarInt passes five bytes; this loop has no cap.
        for (int shift = 0; ; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130277_() {
        byte[] bytes = new byte[m_130242_()];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        // Presence is a boolean here, while the game writes a type byte and an empty name, or a
        // lone zero byte for null.
        writeBoolean(tag != null);
        try {
            if (tag != null) tag.write(new ByteBufOutputStream(source));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public CompoundTag m_130260_() {
        try {
            return readBoolean() ? CompoundTag.read(new ByteBufInputStream(source)) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Presence, the item's registry id, the count and the tag. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        writeBoolean(!stack.m_41619_());
        if (!stack.m_41619_()) {
            // The game sends the item's numeric registry id and a one-byte count instead.
            m_130070_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
            m_130130_(stack.getCount());
            m_130079_(stack.m_41783_());
        }
        return this;
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(m_130277_())), m_130242_());
        stack.m_41751_(m_130260_());
        return stack;
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerLevel: a level with its data storage.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private DimensionDataStorage dataStorage;

    public ServerLevel(DimensionDataStorage dataStorage) {
        super(false);
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    /**
     * The game's ServerLevel has no such setter.
     */
    public void setDataStorage(DimensionDataStorage dataStorage) { this.dataStorage = dataStorage; }
}

// Stand-in for Forge 47's net.minecraftforge.client.settings.KeyConflictContext.
package net.minecraftforge.client.settings;

/**
 * This has only one of Forge's contexts.
 */
public enum KeyConflictContext { IN_GAME }

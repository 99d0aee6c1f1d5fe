// Stand-in for Forge 47's net.minecraftforge.client.settings.KeyModifier.
package net.minecraftforge.client.settings;

/**
 * This has only one of Forge's modifiers.
 */
public enum KeyModifier { NONE }

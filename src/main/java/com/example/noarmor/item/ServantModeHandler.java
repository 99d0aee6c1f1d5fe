package com.example.noarmor.item;

/**
 * Registered on the Forge game bus by NoArmorMod; nothing in the mod says what it listens for yet.
 */
public class ServantModeHandler {
}

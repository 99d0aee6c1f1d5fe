// Stand-in for Goety's com.Polarice3.Goety.common.magic.SpellStat: a spell's numbers.
package com.Polarice3.Goety.common.magic;

public record SpellStat(int potency, int duration, int range, int radius, int burning, float velocity) {}

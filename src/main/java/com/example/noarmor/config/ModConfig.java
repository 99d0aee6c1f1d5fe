/*
 * Builds one Forge config spec whose values all sit in the sash section, so keys read as
 * sash.capture_radius and so on. Each value is an integer with a default, a minimum and a maximum
 * that Forge enforces when the file loads. The static block fills every field in order and builds
 * SPEC last, after the section is closed.
 */
package com.example.noarmor.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 战营系结配置 - capture, tiers, deployment costs and cooldowns, threat assessment and shockwave.
 */
public class ModConfig {
    /**
     * Built only at the end of the static block; the value fields below read their settings
     * through it once it is loaded.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue CAPTURE_RADIUS;
    public static final ForgeConfigSpec.IntValue MAX_SERVANTS;
    public static final ForgeConfigSpec.IntValue GUARD_SCORE_THRESHOLD;
    public static final ForgeConfigSpec.IntValue ELITE_SCORE_THRESHOLD;
    public static final ForgeConfigSpec.IntValue ACE_SCORE_THRESHOLD;
    public static final ForgeConfigSpec.IntValue ELITE_LIMIT;
    public static final ForgeConfigSpec.IntValue ACE_LIMIT;
    public static final ForgeConfigSpec.IntValue DEPLOY_SOUL_COST;
    public static final ForgeConfigSpec.IntValue DEPLOY_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue GUARD_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue ELITE_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue ACE_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue THREAT_RANGE;
    public static final ForgeConfigSpec.IntValue BOSS_SCORE_BONUS_A;
    public static final ForgeConfigSpec.IntValue BOSS_SCORE_BONUS_B;
    public static final ForgeConfigSpec.IntValue EMERGENCY_K;
    public static final ForgeConfigSpec.IntValue SHOCKWAVE_RADIUS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("sash");

        // 回收
        CAPTURE_RADIUS = builder.comment("Radius in blocks around the player searched by the capture key")
                .defineInRange("capture_radius", 16, 1, 64);
        // With the defaults, 20 places minus 6 elites and 2 aces leaves 12 for guards. Each limit
        // is ranged on its own, apart from this total.
        MAX_SERVANTS = builder.comment("Most servants a sash holds; guards get what the elite and ace limits leave")
                .defineInRange("max_servants", 20, 1, 200);

        // 分级
        GUARD_SCORE_THRESHOLD = builder.comment("Lowest score a servant needs to be captured, as a guard")
                .defineInRange("guard_score_threshold", 30, 0, 100000);
        // With the defaults, a score of 30 to 99 makes a guard, 100 to 249 an elite, and 250 or
        // more an ace. Each threshold is ranged separately from the others.
        ELITE_SCORE_THRESHOLD = builder.comment("Lowest score of an elite")
                .defineInRange("elite_score_threshold", 100, 0, 100000);
        ACE_SCORE_THRESHOLD = builder.comment("Lowest score of an ace")
                .defineInRange("ace_score_threshold", 250, 0, 100000);
        ELITE_LIMIT = builder.comment("Most elites a sash holds")
                .defineInRange("elite_limit", 6, 0, 200);
        ACE_LIMIT = builder.comment("Most aces a sash holds")
                .defineInRange("ace_limit", 2, 0, 200);

        // 部署
        DEPLOY_SOUL_COST = builder.comment("Soul energy charged for each deployment")
                .defineInRange("deploy_soul_cost", 100, 0, 100000);
        // This shared wait and the tier's own wait both apply. With the defaults, an ace waits 60
        // seconds after the last ace but only 10 after any other deployment; a value of 0 means no
        // wait.
        DEPLOY_COOLDOWN_SECONDS = builder.comment("Seconds between any two deployments")
                .defineInRange("deploy_cooldown_seconds", 10, 0, 3600);
        GUARD_COOLDOWN_SECONDS = builder.comment("Seconds between two guard deployments")
                .defineInRange("guard_cooldown_seconds", 10, 0, 3600);
        ELITE_COOLDOWN_SECONDS = builder.comment("Seconds between two elite deployments")
                .defineInRange("elite_cooldown_seconds", 30, 0, 3600);
        ACE_COOLDOWN_SECONDS = builder.comment("Seconds between two ace deployments")
                .defineInRange("ace_cooldown_seconds", 60, 0, 3600);

        // 威胁评估
        THREAT_RANGE = builder.comment("Blocks around the player searched for threats")
                .defineInRange("threat_range", 16, 1, 64);
        // With the defaults, a boss scoring 200 adds 8 and one scoring 350 adds 16, since it
        // passes both thresholds.
        BOSS_SCORE_BONUS_A = builder.comment("A boss scoring above this adds 8 more threat")
                .defineInRange("boss_score_bonus_a", 150, 0, 100000);
        BOSS_SCORE_BONUS_B = builder.comment("A boss scoring above this adds 8 more again")
                .defineInRange("boss_score_bonus_b", 300, 0, 100000);
        // Must be at least 1, unlike most values here, which allow 0.
        EMERGENCY_K = builder.comment("Threat scale of the emergency levels")
                .defineInRange("emergency_k", 10, 1, 1000);
        SHOCKWAVE_RADIUS = builder.comment("Radius of the shockwave that pushes foes away on deployment")
                .defineInRange("shockwave_radius", 5, 0, 64);

        // Closes the section opened by push; build must come after every define, because the spec
        // holds only what the builder has at that point.
        builder.pop();
        SPEC = builder.build();
    }
}

package net.bv.skills.reward;

/**
 * Enumeration of reward types for skill milestones.
 * Maps to the different reward implementations used when players reach milestone levels.
 */
public enum RewardType {
    /** Gives a physical item to the player */
    ITEM("Item Grant"),

    /** Unlocks an item */
    UNLOCK_ITEM("Unlock Item"),

    /** Applies a buff or effect to the player */
    BUFF("Buff/Effect"),

    /** Boosts an enchantment */
    ENCHANTMENT("Enchantment Boost"),

    /** Grants a special ability */
    ABILITY("Special Ability"),

    /** Executes a command */
    COMMAND("Command Execution"),

    /** Rewards currency */
    MONEY("Money Reward"),

    /** Unlocks a new crafting recipe */
    UNLOCK_RECIPE("Unlock Recipe");

    private final String displayName;

    RewardType(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Gets the human-readable display name for this reward type.
     *
     * @return The display name
     */
    public String getDisplayName() {
        return displayName;
    }
}

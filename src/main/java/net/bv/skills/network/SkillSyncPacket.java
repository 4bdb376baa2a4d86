/*
 * Carries four string-to-integer maps (skill XP, skill levels, enchantment buffs and abilities)
 * across the network and applies them to the local player's skill capability. encode and decode
 * must walk the maps in the same fixed order, because the buffer holds no field names, only
 * counts, keys and values. handle applies the decoded maps on the work queue, overwriting XP and
 * levels key by key while replacing buffs and abilities wholesale.
 */
package net.bv.skills.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SkillSyncPacket {
    /**
     * The constructor stores these maps by reference, so changes made by the caller before
     * encoding are sent.
     */
    private final Map<String, Integer> skillXp;
    private final Map<String, Integer> skillLevels;
    private final Map<String, Integer> enchantmentBuffs;
    private final Map<String, Integer> abilities;
    
    public SkillSyncPacket(Map<String, Integer> skillXp, Map<String, Integer> skillLevels, Map<String, Integer> enchantmentBuffs, Map<String, Integer> abilities) {
        this.skillXp = skillXp;
        this.skillLevels = skillLevels;
        this.enchantmentBuffs = enchantmentBuffs;
        this.abilities = abilities;
    }
    
    /**
     * Each map becomes an int count followed by that many key/value pairs, the key written with
     * m_130070_ and the value with writeInt. For example, skillXp {"mining"=40} writes 1,
     * "mining", 40. A null value fails when it is unboxed for writeInt.
     */
    public static void encode(SkillSyncPacket packet, FriendlyByteBuf buffer) {
        // Write XP data
        buffer.writeInt(packet.skillXp.size());
        for (Map.Entry<String, Integer> entry : packet.skillXp.entrySet()) {
            buffer.m_130070_(entry.getKey());
            buffer.writeInt(entry.getValue());
        }
        
        // Write level data
        buffer.writeInt(packet.skillLevels.size());
        for (Map.Entry<String, Integer> entry : packet.skillLevels.entrySet()) {
            buffer.m_130070_(entry.getKey());
            buffer.writeInt(entry.getValue());
        }
        
        // Write enchantment buff data
        buffer.writeInt(packet.enchantmentBuffs.size());
        for (Map.Entry<String, Integer> entry : packet.enchantmentBuffs.entrySet()) {
            buffer.m_130070_(entry.getKey());
            buffer.writeInt(entry.getValue());
        }
        
        // Write abilities data
        buffer.writeInt(packet.abilities.size());
        for (Map.Entry<String, Integer> entry : packet.abilities.entrySet()) {
            buffer.m_130070_(entry.getKey());
            buffer.writeInt(entry.getValue());
        }
    }
    
    /**
     * Reads the four blocks in the order encode wrote them, so reordering either method breaks
     * every later block. A count of zero yields an empty map, and a repeated key keeps its last
     * value.
     */
    public static SkillSyncPacket decode(FriendlyByteBuf buffer) {
        // Read XP data
        int xpSize = buffer.readInt();
        Map<String, Integer> skillXp = new HashMap<>();
        for (int i = 0; i < xpSize; i++) {
            skillXp.put(buffer.m_130277_(), buffer.readInt());
        }
        
        // Read level data
        int levelSize = buffer.readInt();
        Map<String, Integer> skillLevels = new HashMap<>();
        for (int i = 0; i < levelSize; i++) {
            skillLevels.put(buffer.m_130277_(), buffer.readInt());
        }
        
        // Read enchantment buff data
        int buffSize = buffer.readInt();
        Map<String, Integer> enchantmentBuffs = new HashMap<>();
        for (int i = 0; i < buffSize; i++) {
            enchantmentBuffs.put(buffer.m_130277_(), buffer.readInt());
        }
        
        // Read abilities data
        int abilitiesSize = buffer.readInt();
        Map<String, Integer> abilities = new HashMap<>();
        for (int i = 0; i < abilitiesSize; i++) {
            abilities.put(buffer.m_130277_(), buffer.readInt());
        }
        
        return new SkillSyncPacket(skillXp, skillLevels, enchantmentBuffs, abilities);
    }
    
    public static void handle(SkillSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91074_ != null) {
                // Skills missing from the XP and level maps keep their current values, but buffs
                // and abilities are cleared first, so any not in the packet are removed.
                Minecraft.m_91087_().f_91074_.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
                    // Update XP for all skills
                    for (Map.Entry<String, Integer> entry : packet.skillXp.entrySet()) {
                        skills.setXp(entry.getKey(), entry.getValue());
                    }
                    
                    // Update levels for all skills
                    for (Map.Entry<String, Integer> entry : packet.skillLevels.entrySet()) {
                        skills.setLevel(entry.getKey(), entry.getValue());
                    }
                    
                    // Update enchantment buffs
                    skills.clearAllEnchantmentBuffs();
                    // Buffs are set only after clearAllEnchantmentBuffs, so the client ends with
                    // exactly the sent set.
                    for (Map.Entry<String, Integer> entry : packet.enchantmentBuffs.entrySet()) {
                        skills.setEnchantmentBuff(entry.getKey(), entry.getValue());
                    }
                    
                    // Update abilities
                    skills.clearAllAbilities();
                    for (Map.Entry<String, Integer> entry : packet.abilities.entrySet()) {
                        skills.unlockAbility(entry.getKey(), entry.getValue());
                    }
                });
            }
        });
        // Marks the packet handled straight away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}

// Stand-in for Minecraft's Entity (not served by any registry): position, identity, name, level and capabilities.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Component customName;
    public int f_19797_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        gatherCapabilities();
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public final double m_20185_() {
        return x;
    }

    public final double m_20186_() {
        return y;
    }

    public final double m_20189_() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos m_20183_() {
        return BlockPos.containing(x, y, z);
    }

    /** setDeltaMovement: the console moves no entity, so the motion is not kept. */
    public void m_20334_(double dx, double dy, double dz) {
    }

    public Component m_7755_() {
        return customName != null ? customName : type.getDescription();
    }

    public Component m_7770_() {
        return customName;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    public void m_213846_(Component message) {
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    protected int getPermissionLevel() {
        return 0;
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(m_20194_(), this, getPermissionLevel(), m_7755_().getString());
    }

    /**
     * Writes only the UUID as a string, the name under a Name key, and ForgeCaps. Minecraft stores
     * the UUID as an int array, writes no Name key, and also saves position, motion and more.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.m_128365_("UUID", StringTag.m_129297_(uuid.toString()));
        tag.m_128365_("Name", StringTag.m_129297_(m_7755_().getString()));
        tag.m_128365_("ForgeCaps", serializeCaps());
        return tag;
    }

    /**
     * Reads only ForgeCaps, while Minecraft's load also restores position, UUID and the other
     * saved fields.
     */
    public void load(CompoundTag tag) {
        if (tag.m_128425_("ForgeCaps", 10)) {
            deserializeCaps(tag.m_128469_("ForgeCaps"));
        }
    }
}

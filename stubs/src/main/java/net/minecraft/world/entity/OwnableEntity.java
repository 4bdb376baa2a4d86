// Stand-in for Minecraft's OwnableEntity (not served by any registry): an entity with an owner.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/**
 * Matches owner UUID to the level's living entities, else asks the server.
 */
public interface OwnableEntity {
    UUID getOwnerUUID();

    Level m_9236_();

    default LivingEntity m_269323_() {
        UUID owner = getOwnerUUID();
        if (owner == null) {
            return null;
        }
        for (Entity entity : m_9236_().getEntities()) {
            if (entity instanceof LivingEntity living && owner.equals(entity.m_20148_())) {
                return living;
            }
        }
        MinecraftServer server = m_9236_().m_7654_();
        return server == null ? null : server.m_6846_().m_11259_(owner);
    }
}

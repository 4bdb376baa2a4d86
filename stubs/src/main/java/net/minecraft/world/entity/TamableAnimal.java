// Stand-in for Minecraft's TamableAnimal (not served by any registry): an animal a player can tame.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Animal implements OwnableEntity {
    private UUID owner;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public void tame(Player player) {
        owner = player.m_20148_();
    }

    @Override
    public UUID getOwnerUUID() {
        return owner;
    }
}

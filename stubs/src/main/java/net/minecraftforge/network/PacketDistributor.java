// Stand-in for Forge's PacketDistributor (not served by any registry here): only PLAYER targets.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {
    }

    public PacketTarget with(Supplier<T> input) {
        // This stub calls the supplier at once, while Forge calls it only when the packet is sent.
        return new PacketTarget(input.get());
    }

    public static final class PacketTarget {
        private final Object target;

        private PacketTarget(Object target) {
            this.target = target;
        }

        /** Host: the player this packet goes to. */
        public Object getTarget() {
            return target;
        }
    }
}

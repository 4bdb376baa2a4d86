// Stand-in for FTB Ultimine's SendShapePacket (no registry serves FTB Ultimine): records the shape last sent.
package dev.ftb.mods.ftbultimine.net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public class SendShapePacket {
    private static final Map<UUID, List<BlockPos>> LAST_SENT = new HashMap<>();

    private final List<BlockPos> blocks;

    public SendShapePacket(int shapeIndex, List<BlockPos> blocks) {
        this.blocks = List.copyOf(blocks);
    }

    public void sendTo(ServerPlayer player) {
        LAST_SENT.put(player.m_20148_(), blocks);
    }
}

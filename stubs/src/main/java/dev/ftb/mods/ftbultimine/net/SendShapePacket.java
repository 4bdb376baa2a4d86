// Stand-in for FTB Ultimine's SendShapePacket (no registry serves FTB Ultimine): the shape outline sent to the client,
// which the console does not draw.
package dev.ftb.mods.ftbultimine.net;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public class SendShapePacket {
    public SendShapePacket(int shapeIndex, List<BlockPos> blocks) {
    }

    public void sendTo(ServerPlayer player) {
    }
}

/*
 * Creates one SimpleChannel named main under the mod id. register must run before any send so that
 * message id 0 maps to SkillSyncPacket; sendToPlayer targets a single ServerPlayer.
 */
package net.bv.skills.network;

import net.bv.skills.SkillsMod;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's network channel: carries SkillSyncPacket from the server to a player's client.
 */
public class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Each side accepts the other only when it reports protocol "1", so a peer with another
     * version or without the channel is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(SkillsMod.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public static void register() {
        CHANNEL.registerMessage(0, SkillSyncPacket.class, SkillSyncPacket::encode, SkillSyncPacket::decode, SkillSyncPacket::handle);
    }

    public static void sendToPlayer(SkillSyncPacket packet, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}

// Stand-in for Forge's SimpleChannel (not served by any registry here): encodes, decodes and handles on the in-process client.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();
    private final Map<Integer, Class<?>> ids = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (ids.putIfAbsent(index, messageType) != null) {
            throw new IllegalArgumentException("Message index " + index + " used twice on channel " + name);
        }
        codecs.put(messageType, new Codec<>(encoder, decoder, messageConsumer));
    }

    /** Delivers the message when the target is the player the in-process client plays (same UUID); else drops it. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        @SuppressWarnings("unchecked") Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        }
        FriendlyByteBuf out = new FriendlyByteBuf();
        codec.encoder.accept(message, out);
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        // A target that is not the in-process client's own player is silently dropped, whereas
        // Forge sends the packet over that player's network connection.
        if (!(target.getTarget() instanceof ServerPlayer player) || client == null
                || !client.m_20148_().equals(player.m_20148_())) {
            return;
        }
        M decoded = codec.decoder.apply(new FriendlyByteBuf(out.array()));
        NetworkEvent.Context context = new NetworkEvent.Context();
        // The handler runs at once on the sending thread, unlike Forge, which handles the packet
        // later on the receiving side's network thread.
        codec.handler.accept(decoded, () -> context);
    }

    private record Codec<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }
}

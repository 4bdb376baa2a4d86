/*
 * Sets up a Forge mod that loads its configs and skills, registers networking and event handlers,
 * and keeps per-player skill data across death. The constructor adds setup to the mod event bus
 * and subscribes this instance to the Forge bus, which activates the instance handlers below. The
 * death handler writes the player's skill capability into a static map keyed by UUID. The respawn
 * handler removes that entry, loads it into the new player's capability and sends the client a
 * sync packet, so each cached entry is used at most once.
 */
package net.bv.skills;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.command.SkillCommands;
import net.bv.skills.config.FortuneBlockConfig;
import net.bv.skills.config.RecipeUnlockConfig;
import net.bv.skills.config.SkillConfigSync;
import net.bv.skills.config.SkillEffectConfig;
import net.bv.skills.event.ItemLockHandler;
import net.bv.skills.event.PlayerEventHandler;
import net.bv.skills.event.RecipeLockHandler;
import net.bv.skills.event.SkillEventHandler;
import net.bv.skills.integration.TideIntegration;
import net.bv.skills.integration.UltimineIntegration;
import net.bv.skills.network.NetworkHandler;
import net.bv.skills.network.SkillSyncPacket;
import net.bv.skills.skill.SkillRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forge builds this class from the MOD_ID in the annotation, and the ID also namespaces the
 * capability key attached to players.
 */
@Mod(SkillsMod.MOD_ID)
public class SkillsMod {
    public static final String MOD_ID = "bvskills";
    public static final Logger LOGGER = LoggerFactory.getLogger(SkillsMod.class);

    // Skill data saved on death, restored on respawn
    private static final Map<UUID, CompoundTag> deathCache = new HashMap<>();

    public SkillsMod() {
        LOGGER.info("========================================");
        LOGGER.info("BV Skills Mod - Starting Initialization");
        LOGGER.info("Mod ID: {}", MOD_ID);
        LOGGER.info("========================================");
        
        // The mod bus carries lifecycle events such as common setup, while gameplay and server
        // events arrive on MinecraftForge.EVENT_BUS.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        modEventBus.addListener(this::setup);
        LOGGER.info("✓ Registered setup event listener");
        
        // Registering the instance rather than the class lets the non-static @SubscribeEvent
        // methods below receive events.
        MinecraftForge.EVENT_BUS.register(this);
        LOGGER.info("✓ Registered to Forge event bus");

        LOGGER.info("✓ BV Skills Mod constructor completed successfully");
    }

    private void setup(final FMLCommonSetupEvent event) {
        LOGGER.info("========================================");
        LOGGER.info("BV Skills - Common Setup Phase");
        LOGGER.info("========================================");

        // All three config loaders and the later skill sync share this bvskills folder inside
        // Forge's config directory.
        Path configDir = FMLPaths.CONFIGDIR.get().resolve("bvskills");
        
        FortuneBlockConfig.load(configDir);
        SkillEffectConfig.load(configDir);
        RecipeUnlockConfig.load(configDir);
        LOGGER.info("✓ Fortune blocks config loaded");
        LOGGER.info("✓ Skill effects config loaded");
        LOGGER.info("✓ Recipe unlock config loaded");

        NetworkHandler.register();
        LOGGER.info("✓ Network handler registered");

        SkillRegistry.loadSkills();
        LOGGER.info("✓ Loaded {} skills from JSON", SkillRegistry.getAllSkills().size());

        // Runs after loadSkills, so the sync works on the skills just read from JSON.
        SkillConfigSync.syncSkillsToConfig(configDir);
        LOGGER.info("✓ Config sync completed");

        MinecraftForge.EVENT_BUS.register(new SkillEventHandler());
        MinecraftForge.EVENT_BUS.register(new PlayerEventHandler());
        MinecraftForge.EVENT_BUS.register(new ItemLockHandler());
        MinecraftForge.EVENT_BUS.register(new RecipeLockHandler());
        LOGGER.info("✓ Event handlers registered");

        // Integration setup is queued with enqueueWork so it runs later on the main thread instead
        // of inside the parallel setup dispatch.
        event.enqueueWork(() -> {
            UltimineIntegration.init();
            LOGGER.info("✓ Ultimine integration initialized");
            TideIntegration.init();
            LOGGER.info("✓ Tide integration initialized");
        });

        LOGGER.info("========================================");
        LOGGER.info("✓ BV Skills Mod - Setup Complete!");
        LOGGER.info("========================================");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        SkillCommands.register(event.getDispatcher());
        LOGGER.info("✓ Skill commands registered");
    }

    @SubscribeEvent
    public void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the capability, and the presence check stops a second provider from
        // being attached under the same key.
        if (event.getObject() instanceof Player && !event.getObject().getCapability(SkillCapabilityProvider.PLAYER_SKILLS).isPresent()) {
            event.addCapability(new ResourceLocation(MOD_ID, "skills"), new SkillCapabilityProvider());
        }
    }

    
    @SubscribeEvent
    public void onPlayerDeath(LivingDeathEvent event) {
        // Only server-side players are handled, so the cache is filled only on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            // A fresh tag is filled on each death, and put replaces any earlier entry for the same
            // UUID that no respawn has consumed.
            CompoundTag data = new CompoundTag();
            skills.saveNBTData(data);
            deathCache.put(player.m_20148_(), data);
            LOGGER.info("Cached skill data for {} before death: XP={}", 
                       player.m_7755_().getString(), skills.getAllSkillXp());
        });
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // remove both reads and clears the entry, so a later respawn without a new death finds
        // null and leaves the capability unchanged.
        CompoundTag cachedData = deathCache.remove(player.m_20148_());
        if (cachedData != null) {
            player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
                skills.loadNBTData(cachedData);
                LOGGER.info("Restored skill data for {} after respawn: XP={}", 
                           player.m_7755_().getString(), skills.getAllSkillXp());
                
                // The client is sent the restored XP, levels, enchantment buffs and abilities in
                // one packet, which keeps its view in step with the reloaded server data.
                NetworkHandler.sendToPlayer(
                    new SkillSyncPacket(skills.getAllSkillXp(), skills.getAllSkillLevels(), skills.getAllEnchantmentBuffs(), skills.getAllAbilities()), player);
            });
        }
    }
}

// Stand-in for the game (Minecraft is served by no registry): the console program's game loop and player actions.
package host;

import com.li64.tide.data.item.TideItemData;
import com.mojang.authlib.GameProfile;
import dev.architectury.event.EventResult;
import dev.ftb.mods.ftbultimine.FTBUltimine;
import dev.ftb.mods.ftbultimine.FTBUltiminePlayerData;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.Loader;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Stand-in for the game itself (Minecraft's server and client loop): it loads the mods, keeps one server with its
 * levels and players, and does what the game does for each player action, posting the events the game posts, in
 * the game's order. Its game folder is the working directory.
 */
public final class Game {
    public final MinecraftServer server;
    private final Level clientLevel = new Level("minecraft:overworld", true);
    private final Set<String> deopped = new HashSet<>();
    private ServerPlayer player;
    private LivingEntity lastTarget;

    public Game() {
        Loader.loadMods();
        server = new MinecraftServer(Path.of("").toAbsolutePath());
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    public ServerPlayer player() {
        return player;
    }

    // ---- players ----

    public ServerPlayer join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer joined = new ServerPlayer(server, server.overworld(), new GameProfile(uuid, name));
        // Every joining player is made an operator unless op(name, false) was called for that
        // name, unlike a Minecraft server, where a player is an operator only when listed as one.
        server.setOp(uuid, !deopped.contains(name));
        server.m_6846_().load(joined);
        server.m_6846_().add(joined);
        mirror(joined);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        Log.out("[game] " + name + " joined the game");
        return joined;
    }

    public void switchTo(String name) {
        ServerPlayer other = server.m_6846_().getPlayerByName(name);
        if (other == null) {
            Log.out("[game] no player " + name);
            return;
        }
        mirror(other);
    }

    public void leave() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().save(player);
        server.m_6846_().remove(player);
        Log.out("[game] " + name(player) + " left the game");
        List<ServerPlayer> online = server.m_6846_().m_11314_();
        if (online.isEmpty()) {
            player = null;
            Minecraft.m_91087_().f_91074_ = null;
        } else {
            mirror(online.get(0));
        }
    }

    /** The game stops as a server does: every player still online logs out and is saved. */
    public void stop() {
        while (player != null) {
            leave();
        }
    }

    public void relog() {
        String name = name(player);
        leave();
        join(name);
    }

    public void op(String name, boolean op) {
        if (op) {
            deopped.remove(name);
        } else {
            deopped.add(name);
        }
        ServerPlayer target = server.m_6846_().getPlayerByName(name);
        if (target != null) {
            server.setOp(target.m_20148_(), op);
        }
        Log.out("[game] " + name + (op ? " is an operator" : " is no longer an operator"));
    }

    public void die() {
        DamageSource source = new DamageSource("generic", null, null);
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player, source))) {
            return;
        }
        // Dying here only posts LivingDeathEvent and sets health to 0, unlike the game, where
        // items drop and a death message is shown.
        player.setHealth(0);
        Log.out("[game] " + name(player) + " died");
    }

    public void respawn() {
        ServerPlayer old = player;
        ServerPlayer fresh = new ServerPlayer(server, server.overworld(), new GameProfile(old.m_20148_(), name(old)));
        fresh.getRecipeBookIds().addAll(old.getRecipeBookIds());
        old.invalidateCaps();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        server.m_6846_().remove(old);
        server.m_6846_().add(fresh);
        mirror(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        Log.out("[game] " + name(fresh) + " respawned");
    }

    public void changeDimension(String dimension) {
        String from = player.m_9236_().dimension();
        player.setLevel(server.getLevel(dimension));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from, dimension));
        Log.out("[game] " + name(player) + " is now in " + dimension);
    }

    private void mirror(ServerPlayer target) {
        player = target;
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(clientLevel, new GameProfile(target.m_20148_(), name(target)));
    }

    // ---- blocks ----

    public void setBlock(String id, BlockPos pos, int age) {
        Level level = player != null ? player.m_9236_() : server.overworld();
        level.m_7731_(pos, withAge(block(id).m_49966_(), age), 3);
    }

    public void place(String id, BlockPos pos) {
        Level level = player.m_9236_();
        BlockState before = level.m_8055_(pos);
        BlockState state = block(id).m_49966_();
        level.m_7731_(pos, state, 3);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player))) {
            level.m_7731_(pos, before, 3);
            Log.out("[place] cancelled");
        }
    }

    public boolean breakBlock(BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.isAir()) {
            Log.out("[break] nothing at " + pos);
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos))) {
            Log.out("[break] cancelled");
            return false;
        }
        // The original speed is fixed at 1.0, whereas the game starts BreakSpeed from the held
        // tool's destroy speed for the block, so listeners here see their factors applied to 1.
        PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(player, state, 1.0f, pos);
        MinecraftForge.EVENT_BUS.post(speed);
        Log.out("[break speed] " + speed.getNewSpeed());
        EventResult result = dev.architectury.event.events.common.BlockEvent.BREAK.invoker()
                .breakBlock(level, pos, state, player, null);
        if (result.interruptsFurtherEvaluation() && result.isFalse()) {
            Log.out("[break] cancelled");
            return false;
        }
        return breakAfterArchitectury(player, pos);
    }

    private boolean breakAfterArchitectury(ServerPlayer breaker, BlockPos pos) {
        Level level = breaker.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, breaker))) {
            Log.out("[break] cancelled");
            return false;
        }
        Block block = state.m_60734_();
        level.removeBlock(pos);
        Log.out("[break] " + id(block) + " at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
        ItemStack held = breaker.m_21205_();
        if (breaker.m_7500_() || !breaker.m_36298_(state)) {
            Log.out("[break] no drops");
        } else if (EnchantmentHelper.m_44843_(Enchantments.f_44985_, held) > 0) {
            drop(level, pos, new ItemStack(block));
        } else {
            block.getDrops(state).forEach(stack -> drop(level, pos, stack));
        }
        // Any damageable held item takes exactly 1 damage per broken block, with no Unbreaking
        // chance, unlike the game, where the item decides (a sword takes 2) and Unbreaking may
        // spare it.
        if (held.m_41763_()) {
            held.m_41721_(held.m_41773_() + 1);
        }
        BlockPos above = pos.m_7494_();
        // Blocks of the same kind stacked above a broken column plant are removed and dropped at
        // once here, while the game removes them over the next ticks as each loses its support.
        while (isColumnPlant(block) && level.m_8055_(above).m_60713_(block)) {
            level.removeBlock(above);
            drop(level, above, new ItemStack(block));
            above = above.m_7494_();
        }
        return true;
    }

    private static boolean isColumnPlant(Block block) {
        String id = id(block);
        return id.equals("minecraft:sugar_cane") || id.equals("minecraft:cactus")
                || id.equals("minecraft:bamboo") || id.equals("minecraft:kelp");
    }

    public void grow(BlockPos pos) {
        Level level = player != null ? player.m_9236_() : server.overworld();
        BlockState state = level.m_8055_(pos);
        Block block = state.m_60734_();
        if (isColumnPlant(block)) {
            BlockPos top = pos;
            while (level.m_8055_(top.m_7494_()).m_60713_(block)) {
                top = top.m_7494_();
            }
            BlockPos grown = top.m_7494_();
            BlockState original = level.m_8055_(grown);
            level.m_7731_(grown, block.m_49966_(), 3);
            MinecraftForge.EVENT_BUS.post(new BlockEvent.CropGrowEvent.Post(level, grown, original, block.m_49966_()));
            return;
        }
        int age = state.getAge();
        if (age < 0 || age >= state.getMaxAge()) {
            Log.out("[grow] nothing grows at " + pos);
            return;
        }
        BlockState next = withAge(state, age + 1);
        level.m_7731_(pos, next, 3);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.CropGrowEvent.Post(level, pos, state, next));
    }

    private static BlockState withAge(BlockState state, int age) {
        return age < 0 ? state : state.withAge(age);
    }

    // ---- items ----

    public void give(String id, int count) {
        player.m_150109_().m_36054_(new ItemStack(item(id), count));
    }

    public void hold(String id, int count) {
        equip(EquipmentSlot.MAINHAND, id.equals("-") ? ItemStack.f_41583_ : new ItemStack(item(id), count));
    }

    public void wear(String id) {
        Item item = item(id);
        equip(item.getEquipmentSlot(), new ItemStack(item));
    }

    public void enchant(String enchantment, int level) {
        player.m_21205_().enchant(Enchantment.byId(new ResourceLocation(enchantment)), level);
    }

    public void use() {
        // Only RightClickItem is posted, unlike the game, where the held item's own use action
        // runs when the event is not cancelled.
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND))) {
            Log.out("[use] cancelled");
        } else {
            Log.out("[use] " + player.m_21205_());
        }
    }

    private void equip(EquipmentSlot slot, ItemStack stack) {
        ItemStack before = player.m_6844_(slot);
        player.m_8061_(slot, stack);
        MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(player, slot, before, stack));
    }

    public void fish(String id, int count, double length) {
        ItemStack stack = new ItemStack(item(id), count);
        if (length > 0) {
            TideItemData.FISH_LENGTH.set(stack, length);
        }
        List<ItemStack> drops = new ArrayList<>(List.of(stack));
        if (MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(drops, 1, player))) {
            Log.out("[fish] cancelled");
            return;
        }
        drops.forEach(drop -> player.m_150109_().m_36054_(drop));
    }

    // ---- combat ----

    /** Spawns a mob of the type next to the player; options: name=..., baby, health=N, hp=N (current health), tamed, pet (tamed and kills). */
    public LivingEntity spawn(String type, List<String> options) {
        if (type.equals("player") || type.equals("minecraft:player")) {
            return server.m_6846_().getPlayerByName(option(options, "name", ""));
        }
        EntityType<?> entityType = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(type));
        LivingEntity mob = (LivingEntity) entityType.create(player.m_9236_());
        mob.setPos(player.m_20185_() + 1, player.m_20186_(), player.m_20189_());
        String name = option(options, "name", null);
        if (name != null) {
            mob.setCustomName(Component.m_237113_(name));
        }
        if (options.contains("baby")) {
            mob.setBaby(true);
        }
        String health = option(options, "health", null);
        if (health != null) {
            mob.setMaxHealth(Float.parseFloat(health));
            mob.setHealth(Float.parseFloat(health));
        }
        String hp = option(options, "hp", null);
        if (hp != null) {
            mob.setHealth(Float.parseFloat(hp));
        }
        if (options.contains("tamed") && mob instanceof TamableAnimal pet) {
            pet.tame(player);
        }
        player.m_9236_().m_7967_(mob);
        return mob;
    }

    /** One hit of the player (or of its pet) on a new mob of the type; kill=true makes it the killing blow. */
    public void attack(String type, List<String> options, boolean kill) {
        LivingEntity target = spawn(type, options);
        if (target == null) {
            Log.out("[attack] no such target");
            return;
        }
        lastTarget = target;
        Entity attacker = player;
        if (options.contains("pet")) {
            attacker = spawn("minecraft:wolf", List.of("tamed"));
        } else if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) {
            Log.out("[attack] cancelled");
            return;
        }
        boolean arrow = options.contains("arrow");
        Entity direct = arrow ? EntityType.ARROW.create(player.m_9236_()) : attacker;
        DamageSource source = new DamageSource(arrow ? "arrow" : "player", direct, attacker);
        // Without a damage option a hit deals 4 whatever is held, unlike the game, where the
        // weapon's attack damage, the attack cooldown and critical hits set the amount.
        float damage = Float.parseFloat(option(options, "damage", "4"));
        LivingHurtEvent hurt = new LivingHurtEvent(target, source, damage);
        if (!MinecraftForge.EVENT_BUS.post(hurt)) {
            Log.out("[damage dealt] " + hurt.getAmount());
            // As in damagePlayer, the amount from LivingHurtEvent comes off health without any
            // armor reduction.
            target.setHealth(target.m_21223_() - hurt.getAmount());
        }
        if (kill || target.isDeadOrDying()) {
            target.setHealth(0);
            LootingLevelEvent looting = new LootingLevelEvent(target, source,
                    EnchantmentHelper.m_44843_(Enchantments.MOB_LOOTING, player.m_21205_()));
            MinecraftForge.EVENT_BUS.post(looting);
            Log.out("[looting] " + looting.getLootingLevel());
            // Killing posts LivingDeathEvent but spawns no loot, unlike the game, where the mob's
            // loot table then drops items using the looting level.
            if (!MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(target, source))) {
                Log.out("[kill] " + BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()));
            }
        }
    }

    public void hurt(float amount, String attackerType) {
        Entity attacker = attackerType == null ? null : spawn(attackerType, List.of());
        DamageSource source = new DamageSource(attacker == null ? "generic" : "mob", attacker, attacker);
        damagePlayer(source, amount, "[damage taken] ");
    }

    public void fall(float distance) {
        LivingFallEvent fall = new LivingFallEvent(player, distance, 1.0f);
        if (MinecraftForge.EVENT_BUS.post(fall)) {
            return;
        }
        Log.out("[fall multiplier] " + fall.getDamageMultiplier());
        // Damage is the distance minus 3, times the multiplier, rounded up: distance 10 with
        // multiplier 1 gives 7, and 3.5 gives 1. Unlike the game, a Jump Boost effect does not
        // lower it further.
        float damage = (float) Math.ceil((fall.getDistance() - 3.0f) * fall.getDamageMultiplier());
        if (damage > 0) {
            damagePlayer(new DamageSource("fall", null, null), damage, "[fall damage] ");
        }
    }

    private void damagePlayer(DamageSource source, float amount, String label) {
        LivingHurtEvent hurt = new LivingHurtEvent(player, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) {
            return;
        }
        Log.out(label + hurt.getAmount());
        // The full amount from LivingHurtEvent comes off health, unlike the game, where armor,
        // protection enchantments and absorption reduce it and a LivingDamageEvent follows.
        player.setHealth(player.m_21223_() - hurt.getAmount());
    }

    // ---- crafting ----

    /** Fills the player's 2x2 grid (4 ids) or a crafting table's 3x3 grid (9 ids); "-" leaves a slot empty. */
    public void fillGrid(List<String> ids) {
        if (ids.size() == 9) {
            player.openCraftingTable();
        } else {
            player.closeContainer();
        }
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            player.f_36096_.m_38853_(1 + i).m_5852_(id.equals("-") ? ItemStack.f_41583_ : new ItemStack(item(id)));
        }
        player.f_36096_.slotsChanged();
    }

    public void printResult() {
        Log.out("[result] " + player.f_36096_.m_38853_(0).m_7993_());
    }

    public void printRecipes() {
        List<String> ids = new ArrayList<>();
        player.getRecipeBookIds().forEach(id -> ids.add(id.toString()));
        ids.sort(null);
        Log.out("[recipes] " + ids);
        Log.out("[gamerule] doLimitedCrafting = " + server.m_129900_().m_46170_(GameRules.f_46151_).m_46223_());
    }

    // ---- ultimine ----

    /**
     * Holds the Ultimine key on a block: FTB Ultimine selects the connected same blocks, the key stays held for the
     * given server ticks (the selection shown after them), then the player breaks the block.
     */
    public void ultimine(BlockPos pos, int holdTicks) {
        FTBUltiminePlayerData data = FTBUltimine.instance.getOrCreatePlayerData(player);
        data.setPressed(true);
        data.updateBlocks(player.m_9236_(), pos, 64);
        if (holdTicks > 0) {
            tick(holdTicks);
            Log.out("[ultimine] " + data.cachedBlocks().size() + " blocks selected");
        }
        int broken = FTBUltimine.instance.breakBlocks(player, this::breakAfterArchitectury);
        if (broken == 0) {
            breakBlock(pos);
        }
        data.setPressed(false);
        data.clearCache();
    }

    // ---- ticks ----

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            for (ServerPlayer each : new ArrayList<>(server.m_6846_().m_11314_())) {
                each.f_19797_++;
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, each));
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, each));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            server.runQueued();
        }
    }

    // ---- printing ----

    public void status() {
        Log.out("[status] " + name(player) + " health " + player.m_21223_() + "/" + player.m_21233_()
                + " in " + player.m_9236_().dimension());
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            if (!stack.m_41619_()) {
                Log.out("[status] " + slot + " " + stack + durability(stack));
            }
        }
        player.getActiveEffects().forEach(effect -> Log.out("[status] effect " + effect));
        if (lastTarget != null) {
            Log.out("[status] last target health " + lastTarget.m_21223_());
        }
    }

    public void printInventory() {
        List<ItemStack> items = player.m_150109_().f_35974_;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).m_41619_()) {
                Log.out("[inventory] slot " + i + ": " + items.get(i) + durability(items.get(i)));
            }
        }
    }

    private static String durability(ItemStack stack) {
        return stack.m_41763_() ? " (damage " + stack.m_41773_() + ")" : "";
    }

    private static void drop(Level level, BlockPos pos, ItemStack stack) {
        if (!stack.m_41619_()) {
            level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
        }
    }

    private static String option(List<String> options, String key, String fallback) {
        for (String option : options) {
            if (option.startsWith(key + "=")) {
                return option.substring(key.length() + 1);
            }
        }
        return fallback;
    }

    static String name(Player player) {
        return player.m_7755_().getString();
    }

    private static Block block(String id) {
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id));
    }

    private static Item item(String id) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }

    private static String id(Block block) {
        return BuiltInRegistries.f_256975_.m_7981_(block).toString();
    }
}

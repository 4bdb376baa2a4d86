// Stand-in for Minecraft's Player (not served by any registry): inventory, menus, recipe book and messages.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import host.Log;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Writes chat and action-bar messages to the host log rather than sending them to a client.
 */
public abstract class Player extends LivingEntity {
    private static final List<String> PICKAXES =
            List.of("wooden_pickaxe", "stone_pickaxe", "iron_pickaxe", "diamond_pickaxe", "netherite_pickaxe");
    private final GameProfile profile;
    private final Inventory inventory;
    private final Set<ResourceLocation> recipeBook = new LinkedHashSet<>();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private int containerCounter;
    private boolean creative;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        UUID id = profile.getId();
        setUUID(id != null ? id
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + profile.getName()).getBytes(StandardCharsets.UTF_8)));
        inventory = new Inventory(this);
        f_36095_ = new InventoryMenu(inventory, this);
        f_36096_ = f_36095_;
    }

    public boolean m_7500_() {
        return creative;
    }

    /** Host helper: the console's "gamemode creative" or "gamemode survival". */
    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    /** Whether the held item harvests the state: a block mined with a pickaxe needs one of the tier its tags ask. */
    public boolean m_36298_(BlockState state) {
        if (!inTag(state, "mineable/pickaxe")) {
            return true;
        }
        int tier = PICKAXES.indexOf(BuiltInRegistries.f_257033_.m_7981_(inventory.getSelected().m_41720_()).getPath());
        // Only pickaxe tiers are checked: blocks outside mineable/pickaxe always pass, and
        // golden_pickaxe, absent from the list, gets -1 and fails even stone, which it harvests in
        // the game.
        return tier >= (inTag(state, "needs_diamond_tool") ? 3 : inTag(state, "needs_iron_tool") ? 2
                : inTag(state, "needs_stone_tool") ? 1 : 0);
    }

    private static boolean inTag(BlockState state, String tag) {
        return state.m_204336_(TagKey.m_203882_(BuiltInRegistries.f_256975_.m_123023_(), new ResourceLocation("minecraft", tag)));
    }

    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    public void m_5661_(Component message, boolean actionBar) {
        Log.out((actionBar ? "[actionbar] " : "[chat] ") + profile.getName() + ": " + message.getString());
    }

    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    @Override
    protected int getPermissionLevel() {
        MinecraftServer server = m_20194_();
        // Any op gets level 4 here, where the game uses the level stored for that op.
        return server != null && server.isOp(m_20148_()) ? 4 : 0;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /** The ids of the recipes in the player's recipe book (live set). */
    public Set<ResourceLocation> getRecipeBookIds() {
        return recipeBook;
    }

    public int m_7281_(Collection<Recipe<?>> recipes) {
        int added = 0;
        for (Recipe<?> recipe : recipes) {
            if (recipeBook.add(recipe.m_6423_())) {
                added++;
            }
        }
        return added;
    }

    public int m_7279_(Collection<Recipe<?>> recipes) {
        int removed = 0;
        for (Recipe<?> recipe : recipes) {
            if (recipeBook.remove(recipe.m_6423_())) {
                removed++;
            }
        }
        return removed;
    }

    /** Saves the recipe book with the player, as the game does ("recipeBook"). */
    @Override
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes a flat list of id strings, where the game stores a compound holding the recipe
        // list and display flags.
        ListTag recipes = new ListTag();
        recipeBook.forEach(id -> recipes.add(StringTag.m_129297_(id.toString())));
        tag.m_128365_("recipeBook", recipes);
        return super.saveWithoutId(tag);
    }

    @Override
    public void load(CompoundTag tag) {
        ListTag recipes = tag.m_128437_("recipeBook", 8);
        for (int i = 0; i < recipes.size(); i++) {
            recipeBook.add(new ResourceLocation(recipes.m_128778_(i)));
        }
        super.load(tag);
    }

    /** Throws the stack from the player's eyes into the level; null when the stack is empty. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        // The item is placed with no throwing motion and no thrower, ignoring includeThrowerName,
        // where the game sets its velocity from the look direction.
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.32, m_20189_(), stack);
        entity.m_32060_();
        m_9236_().m_7967_(entity);
        return entity;
    }

    /** Opens a crafting table's menu (the 3x3 grid). */
    public CraftingMenu openCraftingTable() {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        CraftingMenu menu = new CraftingMenu(containerCounter, inventory);
        f_36096_ = menu;
        return menu;
    }

    /** Closes the open menu (its grid items go back to the inventory) and returns to the inventory menu. */
    public void closeContainer() {
        f_36096_.removed(this);
        f_36096_ = f_36095_;
    }
}

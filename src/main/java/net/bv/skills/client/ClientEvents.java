/*
 * Waits on the client-only Forge bus for the Post phase of any screen's init, which runs after the
 * screen's own init. For the inventory screen it adds a SkillIconButton with an item icon and the
 * label "Skills"; pressing it passes a new SkillsScreen to m_91152_.
 */
package net.bv.skills.client;

import net.bv.skills.SkillsMod;
import net.bv.skills.ui.SkillIconButton;
import net.bv.skills.ui.SkillsScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client start: the inventory screen gets a button, just right of its panel, that opens the skills screen.
 */
@Mod.EventBusSubscriber(modid = SkillsMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClientEvents {
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof InventoryScreen screen) {
            // The place is f_96543_ and f_96544_ halved, plus the fixed offsets: values 640 and
            // 360 give (410, 97).
            int x = screen.f_96543_ / 2 + 90;
            int y = screen.f_96544_ / 2 - 83;
            // Each press builds a fresh SkillsScreen, so no screen state carries over between
            // openings.
            event.addListener(new SkillIconButton(x, y, new ItemStack(Items.f_42612_), Component.m_237113_("Skills"),
                    button -> Minecraft.m_91087_().m_91152_(new SkillsScreen())));
        }
    }
}

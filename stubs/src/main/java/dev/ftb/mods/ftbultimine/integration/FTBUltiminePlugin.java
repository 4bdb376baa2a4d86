// Stand-in for FTB Ultimine's FTBUltiminePlugin (no registry serves FTB Ultimine).
package dev.ftb.mods.ftbultimine.integration;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;

public interface FTBUltiminePlugin {
    /** Host: the registered plugins, in order. */
    List<FTBUltiminePlugin> PLUGINS = new ArrayList<>();

    static void register(FTBUltiminePlugin plugin) {
        PLUGINS.add(plugin);
    }

    boolean canUltimine(Player player);
}

// Stand-in for Minecraft's EntityArgument (not served by any registry here): a single online player by name (or @s).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (target.equals("@s")) {
            if (source.m_81373_() instanceof ServerPlayer self) {
                return self;
            }
        } else {
            for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
                if (player.m_7755_().getString().equalsIgnoreCase(target)) {
                    return player;
                }
            }
        }
        throw new CommandSyntaxException("No player was found");
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        String name = reader.getString().substring(start, reader.getCursor());
        // Only a plain name of up to 16 characters or @s parses; Minecraft's argument also takes
        // UUIDs and selectors such as @p and @a.
        if (name.isEmpty() || name.length() > 16 || name.startsWith("@") && !name.equals("@s")) {
            reader.setCursor(start);
            throw reader.error("Invalid name or UUID");
        }
        return name;
    }
}

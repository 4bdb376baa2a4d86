// Stand-in for Brigadier's CommandDispatcher (not served by any registry here): parses words along the node tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), source, new Parse<>(new LinkedHashMap<>(), null, root));
        if (parse.reader.canRead()) {
            if (parse.errors.size() == 1) {
                throw parse.errors.get(0);
            }
            if (parse.lastNode == root) {
                throw new CommandSyntaxException("Unknown or incomplete command", input, parse.reader.getCursor());
            }
            throw new CommandSyntaxException("Incorrect argument for command", input, parse.reader.getCursor());
        }
        if (parse.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, parse.reader.getCursor());
        }
        return parse.command.run(new CommandContext<>(source, parse.arguments));
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, S source, Parse<S> sofar) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        List<Parse<S>> potentials = new ArrayList<>();
        int cursor = original.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) {
                continue;
            }
            Map<String, Object> arguments = new LinkedHashMap<>(sofar.arguments);
            StringReader reader = new StringReader(original);
            try {
                // Unlike Brigadier, which wraps a RuntimeException thrown while parsing into a
                // CommandSyntaxException, this stub lets it propagate out of execute.
                child.parse(reader, arguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            Parse<S> here = new Parse<>(arguments, child.getCommand(), child);
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, source, here));
            } else {
                here.reader = reader;
                potentials.add(here);
            }
        }
        // Brigadier sorts potentials to prefer one that consumed all input and has no errors; this
        // stub takes the first fully consumed one, else the first found.
        for (Parse<S> potential : potentials) {
            if (!potential.reader.canRead()) {
                return potential;
            }
        }
        if (!potentials.isEmpty()) {
            return potentials.get(0);
        }
        sofar.reader = new StringReader(original);
        sofar.reader.setCursor(cursor);
        sofar.errors = errors;
        return sofar;
    }

    private static final class Parse<S> {
        final Map<String, Object> arguments;
        final Command<S> command;
        final CommandNode<S> lastNode;
        StringReader reader;
        List<CommandSyntaxException> errors = List.of();

        Parse(Map<String, Object> arguments, Command<S> command, CommandNode<S> lastNode) {
            this.arguments = arguments;
            this.command = command;
            this.lastNode = lastNode;
        }
    }
}

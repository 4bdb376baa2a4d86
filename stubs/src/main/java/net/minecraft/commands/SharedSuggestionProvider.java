// Stand-in for Minecraft's SharedSuggestionProvider (not served by any registry here): only what BV Skills calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    /** suggest: offers the strings. */
    static CompletableFuture<Suggestions> m_82981_(Stream<String> strings, SuggestionsBuilder builder) {
        strings.forEach(builder::suggest);
        return builder.buildFuture();
    }
}

// Stand-in for Brigadier's SuggestionsBuilder (not served by any registry here): the console offers no tab completion
// (see RequiredArgumentBuilder.suggests), so no builder is made and nothing reads what is suggested.
package com.mojang.brigadier.suggestion;

import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    public SuggestionsBuilder suggest(String text) {
        return this;
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(new Suggestions());
    }
}

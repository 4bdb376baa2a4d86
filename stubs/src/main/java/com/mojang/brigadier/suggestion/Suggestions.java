// Stand-in for Brigadier's Suggestions (not served by any registry here): the console offers no tab completion, so
// nothing reads the suggestions.
package com.mojang.brigadier.suggestion;

public class Suggestions {
}

// Stand-in for Brigadier's Message (not served by any registry here): a text that can be shown.
package com.mojang.brigadier;

public interface Message {
    String getString();
}

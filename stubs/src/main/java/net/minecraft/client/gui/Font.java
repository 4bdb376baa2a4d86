// Stand-in for Minecraft's Font (not served by any registry): every character is 6 px wide, a line is 9 px high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int m_92895_(String text) {
        return text == null ? 0 : visibleLength(text) * CHAR_WIDTH;
    }

    public String m_92834_(String text, int maxWidth) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i++;
                continue;
            }
            width += CHAR_WIDTH;
            if (width > maxWidth) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        // Wrapping works on the plain string, so no returned line keeps a style, while the game's
        // wrapping keeps each part's style. For example, 20 characters with no spaces at maxWidth
        // 60 wrap after every 10.
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (m_92895_(joined) <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) {
                    addLine(lines, line);
                }
                while (m_92895_(word) > maxWidth && maxWidth >= CHAR_WIDTH) {
                    String part = m_92834_(word, maxWidth);
                    addLine(lines, part);
                    word = word.substring(part.length());
                }
                line = word;
            }
            addLine(lines, line);
        }
        return lines;
    }

    private static void addLine(List<FormattedCharSequence> lines, String line) {
        lines.add(() -> line);
    }

    private static int visibleLength(String text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i++;
            } else {
                n++;
            }
        }
        return n;
    }
}

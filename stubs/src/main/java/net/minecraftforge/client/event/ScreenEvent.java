// Stand-in for Forge's ScreenEvent (not served by any registry here): only Init.Post.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Init extends ScreenEvent {
        public Init(Screen screen) {
            super(screen);
        }

        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }

            /** Adds a widget to the screen (through the screen's host addWidget). */
            public void addListener(GuiEventListener listener) {
                getScreen().addWidget(listener);
            }
        }
    }
}

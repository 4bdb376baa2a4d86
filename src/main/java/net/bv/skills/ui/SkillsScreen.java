/*
 * A client-side screen that shows the player's skills in a framed 426 by 286 box centred in the
 * window. A skill list sits on the left, and a main panel shows one of three tabs (Skills,
 * Rewards, Buffs) for the focused skill. rebuildStaticData takes a snapshot of reward entries and
 * buff and ability lines from RewardManager and the player capability; it runs in m_7856_ and on
 * every skill click. Levels and XP are read fresh from the capability on each m_88315_ call. Each
 * drawing pass rebuilds the tab and skill hit boxes, and the click, wheel and tooltip code read
 * them back by index against the same key-sorted skill order.
 */
package net.bv.skills.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.reward.AbilityUnlockReward;
import net.bv.skills.reward.CommandReward;
import net.bv.skills.reward.EnchantmentBuffReward;
import net.bv.skills.reward.ItemReward;
import net.bv.skills.reward.MoneyReward;
import net.bv.skills.reward.RewardManager;
import net.bv.skills.reward.SkillReward;
import net.bv.skills.reward.UnlockItemReward;
import net.bv.skills.skill.Skill;
import net.bv.skills.skill.SkillRegistry;
import net.bv.skills.utils.SkillUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class SkillsScreen extends Screen {
    /**
     * Colour constants for the fills and text below. The BG_ pair feeds the full-window gradient,
     * and the FRAME_, BORDER_ and HEADER values build the bevelled frame and panels. The TEXT_
     * colours mark sections and reward states, and the ENTRY_ values are row tints for the Rewards
     * tab.
     */
    private static final int BG_TOP = 0xF0130D1D;
    private static final int BG_BOTTOM = 0xF01C1232;
    private static final int FRAME_OUTER = 0xFF120C1A;
    private static final int FRAME_INNER = 0xEE21172E;
    private static final int PANEL = 0xCC160F23;
    private static final int PANEL_SOFT = 0x99251937;
    private static final int HEADER = 0xFF3E2855;
    private static final int BORDER_DARK = 0xFF5B4476;
    private static final int BORDER_LIGHT = 0xFFE1C27A;
    private static final int BORDER_MID = 0xFF8C6EB0;
    private static final int TEXT_MAIN = 0xFFF7E8C4;
    private static final int TEXT_DIM = 0xFFB9A9C9;
    private static final int TEXT_GOLD = 0xFFFFD46A;
    private static final int TEXT_GREEN = 0xFF7AE082;
    private static final int TEXT_RED = 0xFFFF8D8D;
    private static final int TEXT_BLUE = 0xFF9ED5FF;
    private static final int TEXT_PURPLE = 0xFFD1AEFF;
    private static final int BAR_BG = 0xFF0E0814;
    private static final int BAR_FILL = 0xFF4FD98A;
    private static final int ENTRY_LOCKED = 0x55332543;
    private static final int ENTRY_CURRENT = 0x556A5520;
    private static final int ENTRY_UNLOCKED = 0x5530583A;
    private static final int ENTRY_HOVER = 0x33FFFFFF;
    /**
     * Fixed layout size. left() and top() centre this box in the window, and every panel, tab,
     * list and hit box below is placed as an offset from that corner.
     */
    private static final int SCREEN_W = 426;
    private static final int SCREEN_H = 286;
    /**
     * Both panels start 38 pixels below the frame top and are 208 tall, so they end at 246, four
     * pixels above the footer offset of 250.
     */
    private static final int LEFT_PANEL_X = 10;
    private static final int LEFT_PANEL_Y = 38;
    private static final int LEFT_PANEL_W = 96;
    private static final int LEFT_PANEL_H = 208;
    private static final int MAIN_PANEL_X = 110;
    private static final int MAIN_PANEL_Y = 38;
    private static final int MAIN_PANEL_W = 306;
    private static final int MAIN_PANEL_H = 208;
    /**
     * FOOTER_X and FOOTER_Y place the summary text in renderFooter, and FOOTER_W minus 16 is the
     * width that text is trimmed to.
     */
    private static final int FOOTER_X = 10;
    private static final int FOOTER_Y = 250;
    private static final int FOOTER_W = 348;
    private static final int FOOTER_H = 24;

    /**
     * Changed only by clicking a tab and not touched by rebuildStaticData, so the chosen tab
     * survives a change of skill.
     */
    private Tab selectedTab = Tab.SKILLS;
    /**
     * Registry key of the focused skill. It stays null while the registry is empty, which makes
     * m_88315_ show a message and skip the tab body, footer and tooltips.
     */
    private String selectedSkillId = null;
    private Button doneButton;

    /**
     * Scroll offsets counted in rows, one per scrollable list. Each wheel event moves one row, and
     * the tab drawing methods clamp them again to the current list sizes.
     */
    private int rewardsScroll = 0;
    private int buffsScroll = 0;
    private int skillsPreviewScroll = 0;

    /**
     * Cleared and refilled by buildInteractionRects on each m_88315_ call. Index i of tabRects
     * pairs with Tab.values()[i], and index i of skillRects pairs with the i-th skill in key
     * order.
     */
    private final List<SimpleRect> skillRects = new ArrayList<>();
    private final List<SimpleRect> tabRects = new ArrayList<>();
    /**
     * Rewards of the focused skill, one entry per reward, ordered by ascending level. Rebuilt only
     * by rebuildStaticData.
     */
    private final List<RewardEntry> rewardEntries = new ArrayList<>();
    /**
     * Display lines for the player's enchantment buffs and abilities, sorted by key. Like
     * rewardEntries, they change only when rebuildStaticData runs again.
     */
    private final List<String> activeBuffLines = new ArrayList<>();
    private final List<String> activeAbilityLines = new ArrayList<>();

    public SkillsScreen() {
        super(Component.m_237113_("Skills"));
    }

    /**
     * Chooses a skill before building the data that depends on it. Then adds a 48 by 18 Done
     * button placed 58 pixels in from the frame's right edge and 24 up from its bottom.
     */
    @Override
    protected void m_7856_() {
        ensureSelectedSkill();
        rebuildStaticData();

        int x = left();
        int y = top();
        // The button's action calls m_7379_, which this class overrides below to open the
        // inventory screen when a player exists.
        doneButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> this.m_7379_())
                .m_252794_(x + SCREEN_W - 58, y + SCREEN_H - 24)
                .m_253046_(48, 18)
                .m_253136_());
    }

    /**
     * Keeps a selection that is still registered. Otherwise it falls back to the alphabetically
     * first key, so with keys combat, fishing and mining and no prior selection, combat is chosen.
     * With no skills the field is left as it was.
     */
    private void ensureSelectedSkill() {
        if (selectedSkillId != null && SkillRegistry.hasSkill(selectedSkillId)) {
            return;
        }

        List<String> skillIds = new ArrayList<>(SkillRegistry.getAllSkills().keySet());
        skillIds.sort(String::compareTo);

        if (!skillIds.isEmpty()) {
            selectedSkillId = skillIds.get(0);
        }
    }

    private void rebuildStaticData() {
        // All three lists are emptied first, so switching skill never leaves the previous skill's
        // rewards or old buff lines behind.
        rewardEntries.clear();
        activeBuffLines.clear();
        activeAbilityLines.clear();

        Skill skill = getSelectedSkill();
        if (skill != null) {
            // Rewards arrive as level to list. Sorting by level and expanding each list gives rows
            // in ascending level, so {5:[a], 2:[b,c]} becomes (2,b), (2,c), (5,a).
            Map<Integer, List<SkillReward>> rewardMap = RewardManager.getAllRewardsForSkill(skill.getId());
            List<Map.Entry<Integer, List<SkillReward>>> sorted = new ArrayList<>(rewardMap.entrySet());
            sorted.sort(Comparator.comparingInt(Map.Entry::getKey));

            for (Map.Entry<Integer, List<SkillReward>> entry : sorted) {
                for (SkillReward reward : entry.getValue()) {
                    rewardEntries.add(new RewardEntry(entry.getKey(), reward));
                }
            }
        }

        // With no player object, or when the capability is absent, the buff and ability lists stay
        // empty and the Buffs tab shows its placeholders.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(cap -> {
                List<Map.Entry<String, Integer>> buffs = new ArrayList<>(cap.getAllEnchantmentBuffs().entrySet());
                buffs.sort(Map.Entry.comparingByKey());
                for (Map.Entry<String, Integer> buff : buffs) {
                    activeBuffLines.add(SkillUiHelper.formatBuffName(buff.getKey()) + " " + SkillUiHelper.romanNumeral(buff.getValue()));
                }

                List<Map.Entry<String, Integer>> abilities = new ArrayList<>(cap.getAllAbilities().entrySet());
                abilities.sort(Map.Entry.comparingByKey());
                for (Map.Entry<String, Integer> ability : abilities) {
                    // Level 1 abilities are shown without a numeral
                    String suffix = ability.getValue() > 1 ? " " + SkillUiHelper.romanNumeral(ability.getValue()) : "";
                    activeAbilityLines.add(SkillUiHelper.formatAbilityName(ability.getKey()) + suffix);
                }
            });
        }

        // A new snapshot starts every list at its top. Later offsets are clamped against the new
        // sizes when the tabs draw.
        rewardsScroll = 0;
        buffsScroll = 0;
        skillsPreviewScroll = 0;
    }

    private Skill getSelectedSkill() {
        // Null when no key is selected, and m_88315_ treats a null result as nothing to show.
        return selectedSkillId == null ? null : SkillRegistry.getSkill(selectedSkillId);
    }

    private int left() {
        // Integer centring: a window 854 wide gives (854 - 426) / 2 = 214. A window narrower than
        // 426 gives a negative value, and the frame extends past both sides.
        return (this.f_96543_ - SCREEN_W) / 2;
    }

    private int top() {
        return (this.f_96544_ - SCREEN_H) / 2;
    }

    /**
     * Draw order sets the layering. Background, frame, panels and title come first, then the
     * superclass drawing, then tabs, the skill list, the tab body and the footer. Tooltips come
     * last so nothing is painted over them.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        int x = left();
        int y = top();

        drawMainFrame(graphics, x, y, SCREEN_W, SCREEN_H);
        drawPanels(graphics, x, y);
        drawTitle(graphics, x, y);
        // The hit boxes must exist before drawTabs and drawSkillList run, because both index into
        // them. Rebuilding them here keeps them in step with the current window size.
        buildInteractionRects(x, y);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        drawTabs(graphics, mouseX, mouseY);
        drawSkillList(graphics, mouseX, mouseY);

        // With no focused skill, only the message is added after the tabs and the skill list.
        Skill skill = getSelectedSkill();
        if (skill == null) {
            graphics.m_280056_(this.f_96547_, "No skills loaded.", x + 120, y + 54, TEXT_RED, false);
            return;
        }

        switch (selectedTab) {
            case SKILLS -> renderSkillsTab(graphics, skill);
            case REWARDS -> renderRewardsTab(graphics, mouseX, mouseY, skill);
            case BUFFS -> renderBuffsTab(graphics, skill);
        }

        renderFooter(graphics, skill);
        renderTooltips(graphics, mouseX, mouseY, skill);
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
        // Base gradient with a darkening overlay on top
        graphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, BG_TOP, BG_BOTTOM);
        graphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0x12000000, 0x50000000);
    }

    /**
     * Draws a 2-pixel bevel, light on the top and right edges and dark on the bottom and left,
     * around a fill inset by 2. A header band from y+6 to y+30 holds the title, with a 1-pixel
     * divider at y+31.
     */
    private void drawMainFrame(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.m_280509_(x, y, x + w, y + h, FRAME_OUTER);
        graphics.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, FRAME_INNER);
        graphics.m_280509_(x, y, x + w, y + 2, BORDER_LIGHT);
        graphics.m_280509_(x, y + h - 2, x + w, y + h, BORDER_DARK);
        graphics.m_280509_(x, y, x + 2, y + h, BORDER_DARK);
        graphics.m_280509_(x + w - 2, y, x + w, y + h, BORDER_LIGHT);
        graphics.m_280509_(x + 6, y + 6, x + w - 6, y + 30, HEADER);
        graphics.m_280509_(x + 6, y + 31, x + w - 6, y + 32, BORDER_MID);
    }

    private void drawPanels(GuiGraphics graphics, int x, int y) {
        drawPanel(graphics, x + LEFT_PANEL_X, y + LEFT_PANEL_Y, LEFT_PANEL_W, LEFT_PANEL_H, "Disciplines");
        drawPanel(graphics, x + MAIN_PANEL_X, y + MAIN_PANEL_Y, MAIN_PANEL_W, MAIN_PANEL_H, selectedTab.label());
    }

    /**
     * Same bevel scheme at 1 pixel. A 16-pixel header band drawn over the panel fill carries the
     * gold title at offset (6, 4).
     */
    private void drawPanel(GuiGraphics graphics, int x, int y, int w, int h, String title) {
        graphics.m_280509_(x, y, x + w, y + h, PANEL);
        graphics.m_280509_(x, y, x + w, y + 16, HEADER);
        graphics.m_280509_(x, y, x + w, y + 1, BORDER_LIGHT);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, BORDER_DARK);
        graphics.m_280509_(x, y, x + 1, y + h, BORDER_DARK);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, BORDER_LIGHT);
        graphics.m_280056_(this.f_96547_, title, x + 6, y + 4, TEXT_GOLD, false);
    }

    private void drawTitle(GuiGraphics graphics, int x, int y) {
        graphics.m_280056_(this.f_96547_, "Bearly Vanilla Skills", x + 12, y + 12, TEXT_MAIN, false);
    }

    /**
     * Three tab buttons 72 wide, on a 78-pixel pitch, start 16 pixels into the main panel at the
     * frame's header height. Skill rows are 18 tall on a 22-pixel pitch starting 20 below the left
     * panel's top. Eight rows fit inside its 208 pixels, and the list does not scroll.
     */
    private void buildInteractionRects(int x, int y) {
        skillRects.clear();
        tabRects.clear();

        int tabX = x + MAIN_PANEL_X + 16;
        int tabY = y + 10;
        for (int i = 0; i < Tab.values().length; i++) {
            tabRects.add(new SimpleRect(tabX + i * 78, tabY, 72, 18));
        }

        // Key order here must match drawSkillList, renderTooltips and the click handler, because
        // that shared order is what keeps rect i and skill i paired.
        List<Map.Entry<String, Skill>> skills = new ArrayList<>(SkillRegistry.getAllSkills().entrySet());
        skills.sort(Map.Entry.comparingByKey());
        int skillY = y + LEFT_PANEL_Y + 20;
        for (int i = 0; i < skills.size(); i++) {
            skillRects.add(new SimpleRect(x + LEFT_PANEL_X + 6, skillY + i * 22, LEFT_PANEL_W - 12, 18));
        }
    }

    /**
     * The button background has four states, from selected or not and hovered or not. The icon
     * sits at offset (4, 1) and the label at (24, 5) inside each button.
     */
    private void drawTabs(GuiGraphics graphics, int mouseX, int mouseY) {
        for (int i = 0; i < Tab.values().length; i++) {
            Tab tab = Tab.values()[i];
            SimpleRect rect = tabRects.get(i);

            int bg = selectedTab == tab ? 0xAA6D4E20 : PANEL_SOFT;
            if (rect.contains(mouseX, mouseY)) {
                bg = selectedTab == tab ? 0xCC7C5B25 : 0xAA332548;
            }

            graphics.m_280509_(rect.x, rect.y, rect.x + rect.w, rect.y + rect.h, bg);
            graphics.m_280509_(rect.x, rect.y, rect.x + rect.w, rect.y + 1, BORDER_LIGHT);
            graphics.m_280509_(rect.x, rect.y + rect.h - 1, rect.x + rect.w, rect.y + rect.h, BORDER_DARK);

            ItemStack icon = getTabIcon(tab);
            graphics.m_280480_(icon, rect.x + 4, rect.y + 1);
            graphics.m_280056_(this.f_96547_, tab.label(), rect.x + 24, rect.y + 5, TEXT_MAIN, false);
        }
    }

    /**
     * Selection is tested by comparing the skill's id with the stored key, which the click handler
     * takes from the registry map's key.
     */
    private void drawSkillList(GuiGraphics graphics, int mouseX, int mouseY) {
        List<Map.Entry<String, Skill>> skills = new ArrayList<>(SkillRegistry.getAllSkills().entrySet());
        skills.sort(Map.Entry.comparingByKey());

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        for (int i = 0; i < skills.size(); i++) {
            Map.Entry<String, Skill> entry = skills.get(i);
            Skill skill = entry.getValue();
            SimpleRect rect = skillRects.get(i);
            boolean selected = skill.getId().equals(selectedSkillId);

            int bg = selected ? 0x887A5A21 : 0x55322543;
            if (rect.contains(mouseX, mouseY)) {
                bg = selected ? 0xAA8D6926 : 0x773B2C57;
            }

            graphics.m_280509_(rect.x, rect.y, rect.x + rect.w, rect.y + rect.h, bg);
            graphics.m_280509_(rect.x, rect.y, rect.x + rect.w, rect.y + 1, BORDER_LIGHT);
            graphics.m_280509_(rect.x, rect.y + rect.h - 1, rect.x + rect.w, rect.y + rect.h, BORDER_DARK);
            graphics.m_280480_(getSkillIcon(skill.getId()), rect.x + 2, rect.y + 1);
            // Names are cut to 44 pixels so they stop before the right-aligned level number.
            String skillName = trimToWidth(this.f_96547_, skill.getName(), 44);
            graphics.m_280056_(this.f_96547_, skillName, rect.x + 22, rect.y + 5, TEXT_MAIN, false);

            // The level is right-aligned 4 pixels from the row's right edge using its measured
            // width. It shows 0 when the capability is absent.
            if (player != null) {
                int level = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                        .map(cap -> cap.getLevel(skill.getId()))
                        .orElse(0);
                String lv = String.valueOf(level);
                int lvW = this.f_96547_.m_92895_(lv);
                graphics.m_280056_(this.f_96547_, lv, rect.x + rect.w - 4 - lvW, rect.y + 5, TEXT_GOLD, false);
            }
        }
    }

    /**
     * XP and level are read from the capability on every call, unlike the reward snapshot, so
     * changes there show without reopening. Nothing is drawn without a player.
     */
    private void renderSkillsTab(GuiGraphics graphics, Skill skill) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        int xp = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(cap -> cap.getXp(skill.getId()))
                .orElse(0);
        int level = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(cap -> cap.getLevel(skill.getId()))
                .orElse(0);

        int x = left();
        int y = top();
        int contentX = x + MAIN_PANEL_X + 10;
        int contentW = MAIN_PANEL_W - 26;
        // The layout chains down from titleY: description 20 below it, progress label 42 below
        // that, bar 10 further down, stats 14 below the bar, unlock header 20 below the stats and
        // preview box 12 below the header. This puts the preview at y + 178.
        int titleY = y + MAIN_PANEL_Y + 22;

        graphics.m_280480_(getSkillIcon(skill.getId()), contentX, titleY - 2);
        graphics.m_280056_(this.f_96547_, skill.getName(), contentX + 22, titleY + 2, TEXT_MAIN, false);
        String levelText = "Level " + level;
        graphics.m_280056_(this.f_96547_, levelText, x + SCREEN_W - 34 - this.f_96547_.m_92895_(levelText), titleY + 2, TEXT_GOLD, false);

        int descY = titleY + 20;
        // At most four 9-pixel lines (36 pixels) are drawn, which fits in the 42-pixel gap before
        // the progress label.
        drawWrappedText(graphics, SkillUiHelper.getSkillDescription(skill), contentX, descY, contentW - 6, TEXT_DIM, 4);

        int progressLabelY = descY + 42;
        graphics.m_280056_(this.f_96547_, "Progress to next level", contentX, progressLabelY, TEXT_BLUE, false);

        int barY = progressLabelY + 10;
        // The fill is (int)(258 * progress) pixels, floored at 2 so an empty bar still shows a
        // sliver. A progress of 0.5 gives 129.
        float progress = SkillUiHelper.getProgress(skill.getId(), xp, level, SkillUtils::xpForLevel);
        int barW = 258;
        int barH = 10;
        graphics.m_280509_(contentX, barY, contentX + barW, barY + barH, BAR_BG);
        graphics.m_280509_(contentX, barY, contentX + Math.max(2, (int) (barW * progress)), barY + barH, BAR_FILL);
        graphics.m_280509_(contentX, barY, contentX + barW, barY + 1, BORDER_LIGHT);
        graphics.m_280509_(contentX, barY + barH - 1, contentX + barW, barY + barH, BORDER_DARK);

        // With 300 XP for the current level, 500 for the next and 350 in total, inLevel is 50 and
        // needed is 200. A negative gap clamps to 0 and a zero span to 1.
        int currentLevelXp = SkillUtils.xpForLevel(skill.getId(), level);
        int nextLevelXp = SkillUtils.xpForLevel(skill.getId(), level + 1);
        int inLevel = Math.max(0, xp - currentLevelXp);
        int needed = Math.max(1, nextLevelXp - currentLevelXp);
        int statsY = barY + 14;

        graphics.m_280056_(this.f_96547_, xp + " total XP", contentX, statsY, TEXT_MAIN, false);
        graphics.m_280056_(this.f_96547_, inLevel + "/" + needed + " in this level", contentX + 116, statsY, TEXT_DIM, false);

        int upcomingY = statsY + 20;
        graphics.m_280056_(this.f_96547_, "Upcoming unlocks", contentX, upcomingY, TEXT_PURPLE, false);

        int previewX = contentX;
        int previewY = upcomingY + 12;
        int previewW = 262;
        int previewH = 56;
        int entryH = 18;
        // Only rewards above the current level count as upcoming. At level 5, a level-5 reward is
        // left out and a level-6 one is kept.
        List<RewardEntry> upcomingEntries = new ArrayList<>();
        for (RewardEntry entry : rewardEntries) {
            if (entry.level > level) {
                upcomingEntries.add(entry);
            }
        }

        // A 56-pixel box with 18-pixel rows shows 3 rows, so 7 upcoming rewards allow offsets 0 to
        // 4. The clamp also pulls back an offset left over from a longer list.
        int visibleRows = Math.max(1, previewH / entryH);
        int maxScroll = Math.max(0, upcomingEntries.size() - visibleRows);
        skillsPreviewScroll = Mth.m_14045_(skillsPreviewScroll, 0, maxScroll);

        graphics.m_280509_(previewX, previewY - 2, previewX + previewW, previewY + previewH, 0x22120D1A);
        graphics.m_280509_(previewX, previewY - 2, previewX + previewW, previewY - 1, BORDER_LIGHT);
        graphics.m_280509_(previewX, previewY + previewH - 1, previewX + previewW, previewY + previewH, BORDER_DARK);

        graphics.m_280588_(previewX, previewY, previewX + previewW, previewY + previewH);
        for (int i = 0; i < upcomingEntries.size(); i++) {
            int drawIndex = i - skillsPreviewScroll;
            int listY = previewY + drawIndex * entryH;
            // Rows are drawn between m_280588_, which is given the box bounds, and m_280618_. This
            // test drops only rows lying wholly outside the box, so rows crossing its edge are
            // still drawn.
            if (listY + entryH < previewY || listY > previewY + previewH) {
                continue;
            }

            RewardEntry entry = upcomingEntries.get(i);
            graphics.m_280509_(previewX, listY - 2, previewX + previewW, listY + 14, 0x442F2341);
            graphics.m_280480_(getRewardIcon(entry.reward), previewX + 4, listY - 2);
            String line = "Lv " + entry.level + " - " + SkillUiHelper.getRewardDisplayText(entry.reward);
            graphics.m_280056_(this.f_96547_, trimToWidth(this.f_96547_, line, 226), previewX + 24, listY + 2, TEXT_MAIN, false);
        }
        graphics.m_280618_();
        // The scroll bar takes the box's rightmost 4 pixels and is drawn after m_280618_.
        drawScrollBar(graphics, previewX + previewW - 4, previewY, previewH, upcomingEntries.size(), entryH, skillsPreviewScroll);

        if (upcomingEntries.isEmpty()) {
            graphics.m_280056_(this.f_96547_, "No future unlocks configured.", previewX, previewY + 2, TEXT_DIM, false);
        }
    }

    /**
     * Lists every reward entry with a state worked out from the player's current level. The list
     * origin, 26-pixel pitch, 22-pixel row height and listW - 8 width are repeated in
     * renderTooltips and the wheel handler, so a change here must be made there too.
     */
    private void renderRewardsTab(GuiGraphics graphics, int mouseX, int mouseY, Skill skill) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        int level = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(cap -> cap.getLevel(skill.getId()))
                .orElse(0);

        int x = left();
        int y = top();
        int contentX = x + MAIN_PANEL_X + 8;
        int contentY = y + MAIN_PANEL_Y + 28;
        int listW = MAIN_PANEL_W - 20;
        int listH = 154;
        int entryH = 26;

        graphics.m_280056_(this.f_96547_, skill.getName() + " Reward Path", contentX, y + 54, TEXT_MAIN, false);
        graphics.m_280056_(this.f_96547_, "Wheel: scroll", x + MAIN_PANEL_X + 216, y + 54, TEXT_DIM, false);

        graphics.m_280588_(contentX, contentY, contentX + listW, contentY + listH);
        // 154 / 26 gives 5 visible rows, so 12 rewards allow offsets 0 to 7.
        int maxScroll = Math.max(0, rewardEntries.size() - (listH / entryH));
        rewardsScroll = Mth.m_14045_(rewardsScroll, 0, maxScroll);

        for (int i = 0; i < rewardEntries.size(); i++) {
            int drawIndex = i - rewardsScroll;
            int entryY = contentY + drawIndex * entryH;
            if (entryY + entryH < contentY || entryY > contentY + listH) {
                continue;
            }

            RewardEntry entry = rewardEntries.get(i);
            SimpleRect rect = new SimpleRect(contentX, entryY, listW - 8, 22);

            int bg;
            int leftText;
            String state;
            // At player level 5, a level-3 reward is Unlocked, a level-5 reward is Current and a
            // level-7 reward is Locked.
            if (level > entry.level) {
                bg = ENTRY_UNLOCKED;
                leftText = TEXT_GREEN;
                state = "Unlocked";
            } else if (level == entry.level) {
                bg = ENTRY_CURRENT;
                leftText = TEXT_GOLD;
                state = "Current";
            } else {
                bg = ENTRY_LOCKED;
                leftText = TEXT_DIM;
                state = "Locked";
            }

            graphics.m_280509_(rect.x, rect.y, rect.x + rect.w, rect.y + rect.h, bg);
            // The hover tint goes over the state tint but under the edge lines and row content.
            if (rect.contains(mouseX, mouseY)) {
                graphics.m_280509_(rect.x, rect.y, rect.x + rect.w, rect.y + rect.h, ENTRY_HOVER);
            }
            graphics.m_280509_(rect.x, rect.y, rect.x + rect.w, rect.y + 1, BORDER_LIGHT);
            graphics.m_280509_(rect.x, rect.y + rect.h - 1, rect.x + rect.w, rect.y + rect.h, BORDER_DARK);
            graphics.m_280480_(getRewardIcon(entry.reward), rect.x + 4, rect.y + 3);

            String levelLabel = "Lv " + entry.level;
            int levelLabelX = rect.x + 24;
            int levelLabelWidth = this.f_96547_.m_92895_(levelLabel);
            graphics.m_280056_(this.f_96547_, levelLabel, levelLabelX, rect.y + 4, leftText, false);

            // The state label starts 8 pixels after the level label's measured end. The type label
            // is right-aligned 8 pixels in from the row's right edge.
            int stateX = levelLabelX + levelLabelWidth + 8;
            graphics.m_280056_(this.f_96547_, state, stateX, rect.y + 4, leftText, false);

            String type = trimToWidth(this.f_96547_, getShortRewardType(entry.reward), 56);
            int typeWidth = this.f_96547_.m_92895_(type);
            int typeX = rect.x + rect.w - 8 - typeWidth;
            graphics.m_280056_(this.f_96547_, type, typeX, rect.y + 4, TEXT_PURPLE, false);

            // Reward name fills the space between the state label and the type label
            int rewardTextX = stateX + this.f_96547_.m_92895_(state) + 10;
            // Floored at 40 pixels, so part of the name still shows when the labels leave less
            // room than that.
            int rewardTextWidth = Math.max(40, typeX - rewardTextX - 8);
            String rewardName = trimToWidth(this.f_96547_, SkillUiHelper.getRewardDisplayText(entry.reward), rewardTextWidth);
            graphics.m_280056_(this.f_96547_, rewardName, rewardTextX, rect.y + 4, TEXT_MAIN, false);
        }
        graphics.m_280618_();
        // The same 26-pixel pitch gives the bar 5 visible rows, matching the clamp above.
        drawScrollBar(graphics, contentX + listW - 4, contentY, listH, rewardEntries.size(), entryH, rewardsScroll);

        if (rewardEntries.isEmpty()) {
            graphics.m_280056_(this.f_96547_, "No rewards configured for this skill.", contentX, contentY + 4, TEXT_DIM, false);
        }
    }

    /**
     * Buffs on the left and abilities 144 pixels to the right share one offset, with the limit set
     * by the longer list. With 3 buffs and 11 abilities, 8 rows fit and the offset runs 0 to 3. At
     * offset 3 the buff column is blank and abilities 3 to 10 show.
     */
    private void renderBuffsTab(GuiGraphics graphics, Skill skill) {
        int x = left();
        int y = top();
        int contentX = x + MAIN_PANEL_X + 10;
        int contentY = y + MAIN_PANEL_Y + 28;
        int listH = 152;
        int lineH = 18;

        graphics.m_280056_(this.f_96547_, "Active Buffs", contentX, y + 54, TEXT_BLUE, false);
        graphics.m_280056_(this.f_96547_, "Abilities", contentX + 150, y + 54, TEXT_PURPLE, false);
        graphics.m_280056_(this.f_96547_, "Wheel: scroll", x + MAIN_PANEL_X + 216, y + 54, TEXT_DIM, false);

        int rowsVisible = listH / lineH;
        int maxScroll = Math.max(0, Math.max(activeBuffLines.size(), activeAbilityLines.size()) - rowsVisible);
        buffsScroll = Mth.m_14045_(buffsScroll, 0, maxScroll);

        // All eight row backdrops are drawn whether or not they hold text, so the grid keeps its
        // shape for short lists.
        for (int i = 0; i < rowsVisible; i++) {
            int idx = i + buffsScroll;
            int rowY = contentY + i * lineH;
            graphics.m_280509_(contentX, rowY, contentX + 128, rowY + 14, 0x442F2341);
            graphics.m_280509_(contentX + 144, rowY, contentX + 272, rowY + 14, 0x44232D49);

            if (idx < activeBuffLines.size()) {
                graphics.m_280480_(new ItemStack(Items.f_42690_), contentX + 2, rowY - 1);
                graphics.m_280056_(this.f_96547_, trimToWidth(this.f_96547_, activeBuffLines.get(idx), 94), contentX + 22, rowY + 3, TEXT_GREEN, false);
            } else if (i == 0 && activeBuffLines.isEmpty()) {
                graphics.m_280056_(this.f_96547_, "No active buffs", contentX + 6, rowY + 3, TEXT_DIM, false);
            }

            if (idx < activeAbilityLines.size()) {
                graphics.m_280480_(new ItemStack(Items.f_42686_), contentX + 146, rowY - 1);
                graphics.m_280056_(this.f_96547_, trimToWidth(this.f_96547_, activeAbilityLines.get(idx), 94), contentX + 166, rowY + 3, TEXT_BLUE, false);
            } else if (i == 0 && activeAbilityLines.isEmpty()) {
                graphics.m_280056_(this.f_96547_, "No abilities", contentX + 150, rowY + 3, TEXT_DIM, false);
            }
        }
        drawScrollBar(graphics, x + 398, contentY, listH, Math.max(activeBuffLines.size(), activeAbilityLines.size()), lineH, buffsScroll);

        int summaryY = y + 226;
        // Fixed at 226 below the frame top, under the last row, which ends at y + 206.
        graphics.m_280056_(this.f_96547_, "Focused skill:", contentX, summaryY, TEXT_GOLD, false);
        graphics.m_280056_(this.f_96547_, trimToWidth(this.f_96547_, skill.getName(), 110), contentX + 70, summaryY, TEXT_MAIN, false);
    }

    /**
     * Builds one summary line. With thresholds 300 and 500 and 350 XP it reads In Level 50/200 and
     * Next in 150, the remaining XP being floored at 0. The whole line is trimmed to 332 pixels.
     */
    private void renderFooter(GuiGraphics graphics, Skill skill) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        int xp = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(cap -> cap.getXp(skill.getId()))
                .orElse(0);
        int level = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(cap -> cap.getLevel(skill.getId()))
                .orElse(0);

        int x = left();
        int y = top();
        int nextLevelXp = SkillUtils.xpForLevel(skill.getId(), level + 1);
        int currentLevelXp = SkillUtils.xpForLevel(skill.getId(), level);
        int remaining = Math.max(0, nextLevelXp - xp);
        String footer = skill.getName()
                + " | Lv " + level
                + " | XP " + xp
                + " | In Level " + Math.max(0, xp - currentLevelXp) + "/" + Math.max(1, nextLevelXp - currentLevelXp)
                + " | Next in " + remaining;

        graphics.m_280056_(this.f_96547_, trimToWidth(this.f_96547_, footer, FOOTER_W - 16), x + FOOTER_X + 8, y + FOOTER_Y + 9, TEXT_MAIN, false);
    }

    /**
     * Draws at most one tooltip per call, checked in priority order: tab buttons, then skill rows,
     * then reward rows on the Rewards tab only. The first hit returns.
     */
    private void renderTooltips(GuiGraphics graphics, int mouseX, int mouseY, Skill skill) {
        for (int i = 0; i < tabRects.size(); i++) {
            if (tabRects.get(i).contains(mouseX, mouseY)) {
                graphics.m_280557_(this.f_96547_, Component.m_237113_("Open " + Tab.values()[i].label() + " tab"), mouseX, mouseY);
                return;
            }
        }

        List<Map.Entry<String, Skill>> skills = new ArrayList<>(SkillRegistry.getAllSkills().entrySet());
        skills.sort(Map.Entry.comparingByKey());
        for (int i = 0; i < skillRects.size() && i < skills.size(); i++) {
            if (skillRects.get(i).contains(mouseX, mouseY)) {
                Skill hoveredSkill = skills.get(i).getValue();
                List<Component> tooltip = new ArrayList<>();
                tooltip.add(Component.m_237113_(hoveredSkill.getName()));
                tooltip.add(Component.m_237113_(SkillUiHelper.getSkillDescription(hoveredSkill)));
                graphics.m_280677_(this.f_96547_, tooltip, Optional.empty(), mouseX, mouseY);
                return;
            }
        }

        if (selectedTab == Tab.REWARDS) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            int currentLevel = 0;
            if (player != null) {
                currentLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                        .map(cap -> cap.getLevel(skill.getId()))
                        .orElse(0);
            }

            int x = left();
            int y = top();
            int contentX = x + MAIN_PANEL_X + 8;
            int contentY = y + MAIN_PANEL_Y + 28;
            int entryH = 26;
            int listH = 154;
            // Starts at the first scrolled-in entry and stops once a row would begin below the
            // list. The box width MAIN_PANEL_W - 28 equals the drawn row width listW - 8, which is
            // 278.
            for (int i = 0; i < rewardEntries.size(); i++) {
                int drawIndex = i - rewardsScroll;
                if (drawIndex < 0) {
                    continue;
                }

                int entryY = contentY + drawIndex * entryH;
                if (entryY > contentY + listH) {
                    break;
                }

                SimpleRect rect = new SimpleRect(contentX, entryY, MAIN_PANEL_W - 28, 22);
                if (rect.contains(mouseX, mouseY)) {
                    RewardEntry entry = rewardEntries.get(i);
                    List<Component> tooltip = new ArrayList<>();
                    tooltip.add(Component.m_237113_("Level " + entry.level + " Reward"));
                    tooltip.add(Component.m_237113_(SkillUiHelper.getRewardDisplayText(entry.reward)));
                    tooltip.add(Component.m_237113_(SkillUiHelper.getRewardFlavorText(entry.reward)));
                    // Same three-way test as the row states, using the level read at the top of
                    // this method.
                    if (currentLevel > entry.level) {
                        tooltip.add(Component.m_237113_("Status: Unlocked"));
                    } else if (currentLevel == entry.level) {
                        tooltip.add(Component.m_237113_("Status: Current milestone"));
                    } else {
                        tooltip.add(Component.m_237113_("Status: Locked"));
                    }
                    graphics.m_280677_(this.f_96547_, tooltip, Optional.empty(), mouseX, mouseY);
                    return;
                }
            }
        }
    }

    /**
     * Exhaustive switch over Tab, so adding a tab value without a case here stops compilation.
     */
    private ItemStack getTabIcon(Tab tab) {
        return switch (tab) {
            case SKILLS -> new ItemStack(Items.f_42612_);
            case REWARDS -> new ItemStack(Items.f_42009_);
            case BUFFS -> new ItemStack(Items.f_42690_);
        };
    }

    /**
     * Only the four listed ids get their own icons. Any other skill id gets the default stack.
     */
    private ItemStack getSkillIcon(String skillId) {
        return switch (skillId) {
            case "mining" -> new ItemStack(Items.f_42385_);
            case "fishing" -> new ItemStack(Items.f_42523_);
            case "farming" -> new ItemStack(Items.f_42405_);
            case "combat" -> new ItemStack(Items.f_42383_);
            default -> new ItemStack(Items.f_42517_);
        };
    }

    /**
     * Picks an icon by reward class, in the order checked. A reward matching none of the classes
     * gets the default stack.
     */
    private ItemStack getRewardIcon(SkillReward reward) {
        if (reward instanceof EnchantmentBuffReward buffReward) {
            return switch (buffReward.getBuffType()) {
                case LURE, LUCK_OF_THE_SEA -> new ItemStack(Items.f_42523_);
                case SHARPNESS, LOOTING -> new ItemStack(Items.f_42383_);
                case POWER -> new ItemStack(Items.f_42411_);
                case PROTECTION -> new ItemStack(Items.f_42740_);
                case FEATHER_FALLING -> new ItemStack(Items.f_42402_);
                default -> new ItemStack(Items.f_42690_);
            };
        }

        if (reward instanceof AbilityUnlockReward abilityReward) {
            String baseId = abilityReward.getBaseAbilityId();
            // Matched by prefix so ids with suffixes share an icon; the first matching prefix
            // wins.
            if (baseId.startsWith("bonus_yield")) {
                return new ItemStack(Items.f_42405_);
            }
            if (baseId.startsWith("growth_speed")) {
                return new ItemStack(Items.f_42499_);
            }
            if (baseId.startsWith("golden_crop")) {
                return new ItemStack(Items.f_42677_);
            }
            if (baseId.startsWith("double_rewards")) {
                return new ItemStack(Items.f_42009_);
            }
            if (baseId.startsWith("treasure_bonus")) {
                return new ItemStack(Items.f_42715_);
            }
            if (baseId.startsWith("ultimine")) {
                return new ItemStack(Items.f_42385_);
            }
            if (baseId.startsWith("crit_chance")) {
                return new ItemStack(Items.f_42383_);
            }
            if (baseId.startsWith("life_steal")) {
                return new ItemStack(Items.f_42546_);
            }
            if (baseId.startsWith("execute")) {
                return new ItemStack(Items.f_42393_);
            }
            if (baseId.startsWith("adrenaline")) {
                return new ItemStack(Items.f_42593_);
            }
            return new ItemStack(Items.f_42686_);
        }

        if (reward instanceof ItemReward itemReward) {
            try {
                // The item id is parsed and looked up in the item registry. When parsing returns
                // null or anything throws, the fixed fallback stack below is used.
                ResourceLocation id = ResourceLocation.m_135820_(itemReward.getItemId());
                if (id != null) {
                    return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id));
                }
            } catch (Exception ignored) {
            }
            return new ItemStack(Items.f_42009_);
        }

        if (reward instanceof MoneyReward) {
            return new ItemStack(Items.f_42616_);
        }

        if (reward instanceof CommandReward) {
            return new ItemStack(Items.f_42516_);
        }

        if (reward instanceof UnlockItemReward unlockItemReward) {
            try {
                ResourceLocation id = ResourceLocation.m_135820_(unlockItemReward.getItemId());
                if (id != null) {
                    return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id));
                }
            } catch (Exception ignored) {
            }
            return new ItemStack(Items.f_42127_);
        }

        return new ItemStack(Items.f_42517_);
    }

    /**
     * Produces the short label, trimmed to 56 pixels, shown at a reward row's right end. Known
     * classes get fixed words, and any other reward uses its type's display name.
     */
    private String getShortRewardType(SkillReward reward) {
        if (reward instanceof EnchantmentBuffReward) {
            return "Buff";
        }
        if (reward instanceof AbilityUnlockReward) {
            return "Ability";
        }
        if (reward instanceof ItemReward) {
            return "Item";
        }
        if (reward instanceof MoneyReward) {
            return "Money";
        }
        if (reward instanceof CommandReward) {
            return "Command";
        }
        if (reward instanceof UnlockItemReward) {
            return "Unlock";
        }
        return reward.getType().getDisplayName();
    }

    /**
     * Splits the text to maxWidth using the font and draws up to maxLines lines on a 9-pixel
     * pitch. Extra lines are dropped with no ellipsis.
     */
    private void drawWrappedText(GuiGraphics graphics, String text, int x, int y, int maxWidth, int color, int maxLines) {
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237113_(text), maxWidth);
        int lineY = y;
        for (int i = 0; i < Math.min(lines.size(), maxLines); i++) {
            graphics.m_280649_(this.f_96547_, lines.get(i), x, lineY, color, false);
            lineY += 9;
        }
    }

    /**
     * Returns the text unchanged when it fits. Otherwise it cuts the text to width minus the
     * ellipsis width and appends "...", keeping the result within width. When width is below the
     * ellipsis width, only "..." remains.
     */
    private String trimToWidth(Font font, String text, int width) {
        if (font.m_92895_(text) <= width) {
            return text;
        }

        String trimmed = font.m_92834_(text, Math.max(0, width - font.m_92895_("...")));
        return trimmed + "...";
    }

    /**
     * Draws a 4-pixel track. When all items fit, it fills the track and returns, which also keeps
     * maxScroll from being zero in the division below.
     */
    private void drawScrollBar(GuiGraphics graphics, int x, int y, int height, int totalItems, int itemHeight, int scroll) {
        graphics.m_280509_(x, y, x + 4, y + height, 0x66140F1B);
        int visible = Math.max(1, height / itemHeight);
        if (totalItems <= visible) {
            // Everything fits: fill the whole track instead of drawing a thumb
            graphics.m_280509_(x, y, x + 4, y + height, 0x664B3A62);
            return;
        }

        int maxScroll = totalItems - visible;
        // Thumb height follows the visible share, with a 14-pixel minimum, and its position
        // follows scroll / maxScroll. Height 154, pitch 26 and 12 items give visible 5, maxScroll
        // 7 and a 64-pixel thumb whose top sits 90 pixels down at scroll 7.
        int thumbHeight = Math.max(14, (int) (height * ((float) visible / totalItems)));
        int thumbY = y + (int) ((height - thumbHeight) * ((float) scroll / maxScroll));

        graphics.m_280509_(x, thumbY, x + 4, thumbY + thumbHeight, 0xCCBE9450);
        graphics.m_280509_(x, thumbY, x + 4, thumbY + 1, BORDER_LIGHT);
        graphics.m_280509_(x, thumbY + thumbHeight - 1, x + 4, thumbY + thumbHeight, BORDER_DARK);
    }

    /**
     * Uses the hit boxes from the last drawing pass. A tab click only switches tabs. A skill click
     * changes focus and rebuilds the snapshots, even for the skill already in focus, which
     * refreshes its buff and ability lines.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (int i = 0; i < tabRects.size(); i++) {
            if (tabRects.get(i).contains(mouseX, mouseY)) {
                selectedTab = Tab.values()[i];
                return true;
            }
        }

        List<Map.Entry<String, Skill>> skills = new ArrayList<>(SkillRegistry.getAllSkills().entrySet());
        skills.sort(Map.Entry.comparingByKey());
        for (int i = 0; i < skillRects.size() && i < skills.size(); i++) {
            if (skillRects.get(i).contains(mouseX, mouseY)) {
                selectedSkillId = skills.get(i).getKey();
                skillsPreviewScroll = 0;
                rebuildStaticData();
                return true;
            }
        }

        // Clicks outside the tabs and skill rows fall through to the superclass handler.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Re-derives the current tab's list box and moves its offset one row per event. The sign of
     * delta is subtracted, so a positive delta moves toward the first row. The offset is clamped
     * with that tab's row count of 3, 5 or 8.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int x = left();
        int y = top();

        if (selectedTab == Tab.SKILLS) {
            int previewX = x + MAIN_PANEL_X + 10;
            // The hit box starts at y + 176, the top of the preview backdrop drawn at previewY -
            // 2.
            int previewY = y + 176;
            int previewW = 262;
            int previewH = 56;
            if (mouseX >= previewX && mouseX <= previewX + previewW && mouseY >= previewY && mouseY <= previewY + previewH) {
                LocalPlayer player = Minecraft.m_91087_().f_91074_;
                int level = 0;
                Skill selected = getSelectedSkill();
                if (player != null && selected != null) {
                    level = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                            .map(cap -> cap.getLevel(selected.getId()))
                            .orElse(0);
                }

                int upcomingCount = 0;
                for (RewardEntry entry : rewardEntries) {
                    if (entry.level > level) {
                        upcomingCount++;
                    }
                }

                // The upcoming count is computed as in renderSkillsTab, so this clamp agrees with
                // the one applied when drawing.
                int visible = Math.max(1, previewH / 18);
                int maxScroll = Math.max(0, upcomingCount - visible);
                skillsPreviewScroll = Mth.m_14045_(skillsPreviewScroll - (int) Math.signum(delta), 0, maxScroll);
                return true;
            }
        }

        if (selectedTab == Tab.REWARDS) {
            int contentX = x + MAIN_PANEL_X + 8;
            int contentY = y + MAIN_PANEL_Y + 28;
            if (mouseX >= contentX && mouseX <= contentX + MAIN_PANEL_W - 20 && mouseY >= contentY && mouseY <= contentY + 154) {
                // 5 and 8 are the row counts 154 / 26 and 152 / 18 that those tabs use for their
                // own clamps.
                int visible = 5;
                int maxScroll = Math.max(0, rewardEntries.size() - visible);
                rewardsScroll = Mth.m_14045_(rewardsScroll - (int) Math.signum(delta), 0, maxScroll);
                return true;
            }
        }

        if (selectedTab == Tab.BUFFS) {
            int contentX = x + MAIN_PANEL_X + 10;
            int contentY = y + MAIN_PANEL_Y + 28;
            if (mouseX >= contentX && mouseX <= contentX + 280 && mouseY >= contentY && mouseY <= contentY + 152) {
                int visible = 8;
                int maxScroll = Math.max(0, Math.max(activeBuffLines.size(), activeAbilityLines.size()) - visible);
                buffsScroll = Mth.m_14045_(buffsScroll - (int) Math.signum(delta), 0, maxScroll);
                return true;
            }
        }

        // When the pointer is outside the current tab's list, the event goes to the superclass.
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_7379_() {
        // Return to the inventory instead of closing to the game
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            Minecraft.m_91087_().m_91152_(new InventoryScreen(player));
            return;
        }
        // With no player object there is no inventory to open, so the superclass behaviour runs
        // instead.
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Declaration order sets each tab's position and index, because tabRects and the click handler
     * map index i to Tab.values()[i]. The label appears on the button, in the main panel header
     * and in the tooltip.
     */
    private enum Tab {
        SKILLS("Skills"),
        REWARDS("Rewards"),
        BUFFS("Buffs");

        private final String label;

        Tab(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }
    }

    /**
     * Half-open hit test: a 72-wide box at x 100 covers 100 up to but not including 172, so
     * neighbouring boxes never share a pixel. The wheel handler uses inclusive bounds instead.
     */
    private record SimpleRect(int x, int y, int w, int h) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        }
    }

    /**
     * One reward paired with the level it unlocks at, as flattened from the manager's level map.
     */
    private record RewardEntry(int level, SkillReward reward) {
    }
}

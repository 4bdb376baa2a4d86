/*
 * Merges defaults into the skill JSON files of a config folder. syncSkillsToConfig hands each
 * .json file, in sorted path order, to syncFile. syncFile loads the jar resource of the same file
 * name under /data/bvskills/ and adds only the xp_values keys the file lacks. It rewrites the file
 * when anything was added and pushes the same entries into the skill registered under the file's
 * id. Skills must already be in SkillRegistry to be updated; a file whose id has no skill is still
 * rewritten.
 */
package net.bv.skills.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.bv.skills.skill.Skill;
import net.bv.skills.skill.SkillRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds to each skill file in the config folder the xp_values entries its default in the jar has and the file lacks.
 * The file's own values win; the loaded skill receives the added entries too.
 */
public final class SkillConfigSync {
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillConfigSync.class);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private SkillConfigSync() {
    }

    public static void syncSkillsToConfig(Path configDir) {
        // A missing folder, or a plain file at that path, is not an error: nothing is synced.
        if (!Files.isDirectory(configDir)) {
            return;
        }
        List<Path> files;
        // A listing failure aborts the whole sync, while a failure inside one file is caught in
        // syncFile and does not stop the others.
        try (Stream<Path> paths = Files.list(configDir)) {
            files = paths.filter(Files::isRegularFile)
                    .filter(p -> p.getFileName().toString().endsWith(".json"))
                    .sorted()
                    .toList();
        } catch (Exception e) {
            LOGGER.error("Failed to list skill config files in {}", configDir, e);
            return;
        }
        for (Path file : files) {
            syncFile(file);
        }
    }

    private static void syncFile(Path file) {
        String fileName = file.getFileName().toString();
        // Defaults are matched by file name alone, so a config file with no same-named resource is
        // skipped.
        try (InputStream defaultStream = SkillConfigSync.class.getResourceAsStream("/data/bvskills/" + fileName)) {
            if (defaultStream == null) {
                return;
            }
            JsonObject defaults = GSON.fromJson(new InputStreamReader(defaultStream, StandardCharsets.UTF_8), JsonObject.class);
            JsonObject config;
            try (Reader reader = Files.newBufferedReader(file)) {
                config = GSON.fromJson(reader, JsonObject.class);
            }
            // Files without an id, or whose default lacks an xp_values object, are left untouched;
            // an empty file parses to null and is skipped too.
            if (defaults == null || config == null || !config.has("id")
                    || !defaults.has("xp_values") || !defaults.get("xp_values").isJsonObject()) {
                return;
            }

            // A missing or non-object xp_values is replaced by an empty object, so every default
            // is added and the non-object value is overwritten on disk.
            if (!config.has("xp_values") || !config.get("xp_values").isJsonObject()) {
                config.add("xp_values", new JsonObject());
            }
            JsonObject configValues = config.getAsJsonObject("xp_values");
            // An id with no registered skill gives null; the file is still updated, only the
            // in-memory skill is skipped.
            Skill skill = SkillRegistry.getSkill(config.get("id").getAsString());

            int added = 0;
            for (Map.Entry<String, JsonElement> entry : defaults.getAsJsonObject("xp_values").entrySet()) {
                // Existing keys keep the file's value even when it differs from the default: file
                // {stone:5} with defaults {stone:1, coal:3} gains only coal:3.
                if (configValues.has(entry.getKey())) {
                    continue;
                }
                configValues.add(entry.getKey(), entry.getValue());
                if (skill != null) {
                    // getAsInt throws for a non-numeric default, and the catch below logs it. The
                    // file is then not written, though entries earlier in the loop may already be
                    // in the skill.
                    skill.addXpValue(entry.getKey(), entry.getValue().getAsInt());
                }
                added++;
            }

            // The file is rewritten only when something was added, so an up-to-date file keeps its
            // own formatting.
            if (added > 0) {
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(config, writer);
                }
                LOGGER.info("Added {} default XP values to {}", added, fileName);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to sync skill config {}", fileName, e);
        }
    }
}

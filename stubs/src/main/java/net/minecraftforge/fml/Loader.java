// Stand-in for Forge's mod loader (FML; not served by any registry here): host entry that loads the mods on the classpath.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class Loader {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    /**
     * The side is fixed to CLIENT here, so only subscribers that list CLIENT get registered,
     * whereas Forge takes the side from the running environment and registers server-only
     * subscribers on a dedicated server.
     */
    private static Dist dist = Dist.CLIENT;

    private Loader() {
    }

    /**
     * Finds each META-INF/mods.toml on the classpath, constructs the @Mod classes of its classpath root, registers its
     * @Mod.EventBusSubscriber classes, posts FMLCommonSetupEvent on the mod buses, then runs the enqueued work.
     */
    public static void loadMods() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Loader.class.getClassLoader();
        }
        List<FMLCommonSetupEvent> setups = new ArrayList<>();
        List<IEventBus> buses = new ArrayList<>();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                List<String> modIds = readModIds(toml);
                List<Class<?>> classes = new ArrayList<>();
                for (String name : classNames(toml)) {
                    try {
                        classes.add(Class.forName(name, false, loader));
                    } catch (ClassNotFoundException | LinkageError e) {
                        // a class that cannot be loaded here (e.g. an optional integration) is skipped
                    }
                }
                Map<String, IEventBus> rootBuses = new LinkedHashMap<>();
                for (Class<?> c : classes) {
                    Mod mod = c.getAnnotation(Mod.class);
                    if (mod != null) {
                        rootBuses.put(mod.value(), construct(c, mod.value()));
                    }
                }
                for (Class<?> c : classes) {
                    Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                    if (sub == null || !Arrays.asList(sub.value()).contains(dist)) {
                        continue;
                    }
                    String modId = sub.modid().isEmpty() ? (modIds.isEmpty() ? "" : modIds.get(0)) : sub.modid();
                    if (!modIds.contains(modId) && !rootBuses.containsKey(modId)) {
                        continue;
                    }
                    if (sub.bus() == Mod.EventBusSubscriber.Bus.FORGE) {
                        MinecraftForge.EVENT_BUS.register(c);
                    } else {
                        rootBuses.computeIfAbsent(modId, id -> new EventBus()).register(c);
                    }
                }
                buses.addAll(rootBuses.values());
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the mods: " + e, e);
        }
        for (IEventBus bus : buses) {
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            bus.post(setup);
            setups.add(setup);
        }
        for (FMLCommonSetupEvent setup : setups) {
            setup.runEnqueuedWork();
        }
    }

    private static IEventBus construct(Class<?> modClass, String modId) {
        IEventBus bus = new EventBus();
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(bus));
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new IllegalStateException("Failed to construct mod " + modId + ": " + cause, cause);
        } finally {
            FMLJavaModLoadingContext.setCurrent(null);
        }
        return bus;
    }

    private static List<String> readModIds(URL toml) throws IOException {
        try (InputStream in = toml.openStream()) {
            Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<String> ids = new ArrayList<>();
            while (m.find()) {
                ids.add(m.group(1));
            }
            return ids;
        }
    }

    /** The classes of the classpath root (directory or jar) that holds this mods.toml, sorted by name. */
    private static List<String> classNames(URL toml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) toml.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    addClass(names, entry.getName());
                }
            }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(Files::isRegularFile)
                        .forEach(f -> addClass(names, root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), "/")));
            }
        }
        Collections.sort(names);
        return names;
    }

    private static void addClass(List<String> names, String path) {
        if (path.endsWith(".class") && !path.endsWith("module-info.class") && !path.endsWith("package-info.class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}

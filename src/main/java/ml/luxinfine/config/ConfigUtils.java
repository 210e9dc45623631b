/*
 * Reloads registered configuration classes by reading Forge .cfg files into their annotated public
 * static fields. registerConfig fills a map from folder to config name to class. reloadConfig
 * selects entries through searchConfigs and posts a Pre event for each. readCfg then loads each
 * file, passes every declared field to readConfigProperty and saves the file, collecting messages
 * in a ReloadInfo. printInfo posts the Post events, sends the messages to the sender or the log,
 * and clears the shared READ_PROCESS marker that keeps asynchronous reloads from overlapping.
 */
package ml.luxinfine.config;

import com.google.common.base.Preconditions;

import cpw.mods.fml.common.Loader;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import ml.luxinfine.config.events.ConfigReloadEvent;
import ml.luxinfine.config.network.SyncManager;
import ml.luxinfine.config.objects.CustomClass;
import ml.luxinfine.config.objects.CustomClassList;
import ml.luxinfine.config.objects.CustomConfig;
import ml.luxinfine.config.objects.CustomConfigList;
import ml.luxinfine.config.objects.CustomStack;
import ml.luxinfine.config.objects.CustomStackList;
import ml.luxinfine.config.utils.AnnotationHandler;
import ml.luxinfine.helper.utils.LangUtils;
import ml.luxinfine.helper.utils.MsgUtils;
import ml.luxinfine.helper.utils.objects.Location;

import net.minecraft.command.ICommandSender;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Configuration;

import ru.justagod.cutter.GradleSide;
import ru.justagod.cutter.GradleSideOnly;

@GradleSideOnly(GradleSide.SERVER)
public final class ConfigUtils {

    /**
     * Maps each config folder, resolved under the loader's config directory, to config names and
     * the class whose static fields receive that file's values; registerConfig fills it and
     * searchConfigs reads it.
     */
    private static final HashMap<File, HashMap<String, Class<?>>> REGISTERED_CONFIGS = new HashMap<>();
    /**
     * Handlers for extra field annotations, keyed by annotation type. readConfigProperty consults
     * them only for annotations that none of its built-in branches match, so a handler registered
     * for a built-in annotation type is never called.
     */
    private static final HashMap<Class<?>, AnnotationHandler<?>> FIELD_READERS = new HashMap<>();
    /**
     * Future of the asynchronous reload in progress, or null. reloadConfig writes it and printInfo
     * clears it, and these can run on different threads, hence volatile.
     */
    private static volatile CompletableFuture<Void> READ_PROCESS;

    /**
     * Регистрация конфигов для авто перезагрузки
     */
    public static boolean registerConfig(@Nonnull Class<?> cfg, @Nonnull String folder, @Nonnull String cfgName) {
        // The folder is resolved against the config directory, so folder "mymod" with name "main"
        // later maps to the file config/mymod/main.cfg. Returns true only when the name was new in
        // that folder; registering the same name again keeps the first class and returns false.
        return REGISTERED_CONFIGS.computeIfAbsent(new File(Loader.instance().getConfigDir(), folder), f -> new HashMap<>()).putIfAbsent(cfgName, cfg) == null;
    }

    public static <A extends Annotation> void registerConfigReader(Class<? extends A> annotation, AnnotationHandler<A> handler) {
        // The first handler registered for an annotation type stays. Later ones for the same type
        // are ignored without any signal to the caller.
        FIELD_READERS.putIfAbsent(annotation, handler);
    }

    /**
     * Перезагрузчик конфигов
     */
    public static void reloadConfig(@Nullable ICommandSender sender, @Nullable File folder, @Nullable String configName, boolean sync) {
        // Only one reload may run at a time: while an asynchronous read is pending, every further
        // request is refused with a "busy" message and nothing is read. A read that finished
        // before its future was stored leaves a done future behind, which does not count.
        if (READ_PROCESS != null && !READ_PROCESS.isDone()) {
            // A null sender means the console: the message is translated to en_US and written to
            // the log, while a player gets it through MsgUtils in chat.
            if (sender == null) ConfigurationLib.LOGGER.info(MsgUtils.translate("config.reload.errors.busy", "en_US"));
            else MsgUtils.send(sender, "config.reload.errors.busy");
            return;
        }

        // A null folder means every registered folder, and a null configName means every config in
        // them; an unregistered folder or an unknown name yields an empty map.
        Map<File, Map<String, Class<?>>> request = searchConfigs(folder, configName);
        // Only a non-empty request goes on. Pre events are then posted on the calling thread for
        // each config before any file is read. The read runs on this thread, or, when sync is
        // false, through CompletableFuture.supplyAsync on the common pool, with printInfo chained
        // after it.
        if (request.isEmpty()) {
            // The not-found label joins folder and name: folder "mymod" with no name gives
            // "mymod#all", and with neither given the label is just "all".
            if (sender == null) ConfigurationLib.LOGGER.info(MsgUtils.translate("config.command.not_found", "en_US", (folder != null ? folder.getName() + "#" : "") + (configName == null ? "all" : configName)));
            else MsgUtils.send(sender, "config.command.not_found", (folder != null ? folder.getName() + "#" : "") + (configName == null ? "all" : configName));
            return;
        }
        //Вызываем предварительное событие
        request.forEach((directory, configs) -> configs.forEach((cfgName, cfgClass) -> MinecraftForge.EVENT_BUS.post(new ConfigReloadEvent.Pre(sender, directory, cfgClass, cfgName))));
        //Начинаем читать конфиги или переносим процесс в отдельный поток
        if (sync) printInfo(readCfg(sender, request));
        else READ_PROCESS = CompletableFuture.supplyAsync(() -> readCfg(sender, request)).thenAccept(ConfigUtils::printInfo);
    }

    /**
     * Поиск конфигов
     * @return Где ключ это папка с конфигами, значение пары конфиги с классом обработки
     */
    public static Map<File, Map<String, Class<?>>> searchConfigs(@Nullable File folder, @Nullable String cfgName) {
        // A given folder must equal a registered key, that is the same path built in
        // registerConfig, since File equality compares paths; any other folder gives an empty
        // result.
        Set<File> folders = folder == null ? REGISTERED_CONFIGS.keySet() : (REGISTERED_CONFIGS.containsKey(folder) ? Collections.singleton(folder) : Collections.emptySet());
        if (folders.isEmpty()) return Collections.emptyMap();
        // The result is built from new maps, so the caller gets its own copy of the selected
        // entries rather than views into REGISTERED_CONFIGS.
        Map<File, Map<String, Class<?>>> result = new HashMap<>();
        for (File directory : folders) {
            Map<String, Class<?>> subMap = new HashMap<>();
            HashMap<String, Class<?>> part = REGISTERED_CONFIGS.get(directory);
            for (String fileName : part.keySet()) {
                // Example: with folder a holding configs x and y, searchConfigs(null, "y") returns
                // {a: {y}}, and searchConfigs(null, null) returns both.
                if (cfgName != null && !fileName.equals(cfgName)) continue;
                subMap.put(fileName, part.get(fileName));
            }
            // Folders with no matching name are left out, so an empty result means nothing matched
            // anywhere.
            if (!subMap.isEmpty()) result.put(directory, subMap);
        }
        return result;
    }

    /**
     * Receives the ReloadInfo that readCfg returns once every file has been processed. In an
     * asynchronous reload it runs as the stage after the read, so Post events and messages are
     * sent from there rather than from the thread that called reloadConfig.
     */
    private static void printInfo(ReloadInfo info) {
        //Вызываем пост событие
        info.configs.forEach((directory, configs) -> configs.forEach((cfgName, cfgClass) -> MinecraftForge.EVENT_BUS.post(new ConfigReloadEvent.Post(info.sender, directory, cfgClass, cfgName))));
        //Выводим в чат или в лог информацию о перезагрузке
        if (info.sender == null) {
            // Per-config messages come first, in the order readCfg added them, followed by the
            // closing line with the elapsed time.
            info.log.forEach(ConfigurationLib.LOGGER::info);
            // The elapsed time is counted from when readCfg created the ReloadInfo, so it covers
            // the reads, saves and Post events but not the Pre events. For example, a start of
            // 1000 and a current time of 1250 report 250 ms.
            ConfigurationLib.LOGGER.info(MsgUtils.translate("config.reload.end", "en_US", System.currentTimeMillis() - info.startTime));
        } else {
            info.log.forEach(msg -> MsgUtils.send(info.sender, msg));
            MsgUtils.send(info.sender, "config.reload.end", System.currentTimeMillis() - info.startTime);
        }
        // Clearing the marker here, after the Post events and the log output, lets the next
        // reload start; an asynchronous reload clears it from the pool thread once reading
        // finishes, or its future is already done.
        READ_PROCESS = null;
    }

    /**
     * Обработчик конфига
     *
     * @param configMap Запрос обработки конфигов {@link #searchConfigs}
     */
    private static ReloadInfo readCfg(ICommandSender sender, Map<File, Map<String, Class<?>>> configMap) {
        // The ReloadInfo fixes the start time here and carries the request map, the sender and the
        // message list on to printInfo.
        ReloadInfo info = new ReloadInfo(sender, configMap);
        // Messages in the log are translated here once, in the sender's language. The closing line
        // in printInfo is translated separately, to en_US for the console.
        String langKey = LangUtils.getLanguage(sender);
        // Each config gets its own Configuration. A file that cannot be loaded is logged and left
        // as it is, neither read nor saved. A failing field is logged and the loop moves on to the
        // next field; any other failure is logged for the whole config. In both cases the finally
        // block still saves the file and refreshes the sync cache.
        info.configs.forEach((directory, configs) -> configs.forEach((cfgName, cfgClass) -> {
            // Example: directory config/mymod and name main give the file config/mymod/main.cfg.
            Configuration cfg = new Configuration(new File(directory, cfgName + ".cfg"));
            try {
                cfg.load();
            } catch (Throwable loadError) {
                info.log.add(MsgUtils.translate("config.reload.errors.read_config", langKey, cfg.getConfigFile().getName(), loadError.getMessage()));
                // Returning from the lambda only ends this config; the outer forEach goes on with
                // the next one.
                return;
            }
            try {
                //Обрабатываем поля класса
                for (Field field : cfgClass.getDeclaredFields()) {
                    try {
                        // A failed type check or reflective access throws into the catch below.
                        // That catch names the field, and the remaining fields still load.
                        info.log.addAll(readConfigProperty(sender, cfgClass, cfg, field, directory, cfgName));
                    } catch (Throwable fieldError) {
                        info.log.add(MsgUtils.translate("config.reload.errors.read_property", langKey, field, cfg.getConfigFile().getName(), fieldError.getMessage()));
                    }
                }
                // The success line is added even when some fields logged errors in the loop above.
                info.log.add(MsgUtils.translate("config.reload.successful", langKey, directory.getName() + "#" + cfgName));
            } catch (Throwable configError) {
                info.log.add(MsgUtils.translate("config.reload.errors.read_config", langKey, cfg.getConfigFile().getName(), configError.getMessage()));
            } finally {
                //Сохраняем конфиг и обновляем кэш синхронизации
                cfg.save();
                // The refresh runs even after a failure, so the cache follows whatever values the
                // class's fields hold at that point.
                SyncManager.refreshCache(cfgClass);
            }
        }));
        return info;
    }

    /**
     * Обработчик поля
     *
     * @return Список изменений в информации хода обработки
     */
    private static List<String> readConfigProperty(@Nullable ICommandSender sender, @Nonnull Class<?> cfgClass, @Nonnull Configuration cfg, @Nonnull Field field, @Nonnull File folder, @Nonnull String cfgName) throws IllegalAccessException {
        // The folder and config name form the tag of every message in this method, for example
        // "[mymod#main:speed]".
        String folderName = folder.getName();
        // Collects warnings about values that were replaced, clamped or rejected. Exceptions
        // thrown outside the branches' own try blocks go up to readCfg instead.
        List<String> errorLog = new ArrayList<>();

        //Проверяем поле на свойства
        if (Modifier.isStatic(field.getModifiers()) && Modifier.isPublic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
            //Обрабатывается только первая распознанная аннотация
            for (Annotation declaredAnnotation : field.getDeclaredAnnotations()) {
                Class<? extends Annotation> annotationType = declaredAnnotation.annotationType();

                // Every branch follows one pattern: check the field type, use the annotation's
                // name or else the field name, pass the field's current value as the default, and
                // write back what the Configuration returns. The value the class starts with is
                // therefore what gets written when the file lacks the entry.
                if (annotationType == ConfigBoolean.class) {
                    // checkType accepts boolean itself, so a field of type Boolean fails here with
                    // IllegalArgumentException, which readCfg logs for this field.
                    checkType(field, boolean.class);
                    ConfigBoolean annotation = (ConfigBoolean) declaredAnnotation;
                    String name = annotation.name().isEmpty() ? field.getName() : annotation.name();
                    boolean defaultValue = field.getBoolean(null);
                    boolean value = cfg.getBoolean(name, annotation.category(), defaultValue, annotation.comment());
                    field.setBoolean(null, value);
                    return errorLog;

                } else if (annotationType == ConfigFloat.class) {
                    checkType(field, float.class);
                    ConfigFloat annotation = (ConfigFloat) declaredAnnotation;
                    String name = annotation.name().isEmpty() ? field.getName() : annotation.name();
                    float defaultValue = field.getFloat(null);
                    // The annotation's min and max are passed to Configuration along with the
                    // default; any range handling for this value is done there, not in this class.
                    float value = cfg.getFloat(name, annotation.category(), defaultValue, annotation.min(), annotation.max(), annotation.comment());
                    field.setFloat(null, value);
                    return errorLog;

                } else if (annotationType == ConfigInt.class) {
                    checkType(field, int.class);
                    ConfigInt annotation = (ConfigInt) declaredAnnotation;
                    String name = annotation.name().isEmpty() ? field.getName() : annotation.name();
                    int defaultValue = field.getInt(null);
                    int value = cfg.getInt(name, annotation.category(), defaultValue, annotation.min(), annotation.max(), annotation.comment());
                    field.setInt(null, value);
                    return errorLog;

                } else if (annotationType == ConfigClass.class) {
                    checkType(field, CustomClass.class);
                    ConfigClass annotation = (ConfigClass) declaredAnnotation;
                    String name = annotation.name().isEmpty() ? field.getName() : annotation.name();
                    CustomClass defaultValue = (CustomClass) field.get(null);
                    // A null field becomes an empty-string default. Whatever string the file holds
                    // is wrapped in a new CustomClass, and this branch adds no warning.
                    String className = cfg.getString(name, annotation.category(), defaultValue == null ? "" : defaultValue.toString(), annotation.comment());
                    CustomClass value = new CustomClass(className);
                    field.set(null, value);
                    return errorLog;

                } else if (annotationType == ConfigClassCollection.class) {
                    checkType(field, CustomClassList.class);
                    ConfigClassCollection annotation = (ConfigClassCollection) declaredAnnotation;
                    String name = annotation.name().isEmpty() ? field.getName() : annotation.name();
                    CustomClassList defaultValue = (CustomClassList) field.get(null);
                    // A null list becomes an empty default; otherwise the current list's
                    // toStringList form is written as the default entries.
                    String[] cfgValues = cfg.getStringList(name, annotation.category(), defaultValue == null ? new String[0] : defaultValue.toStringList().toArray(new String[0]), annotation.comment());
                    CustomClassList newClassList = new CustomClassList(cfgValues);
                    field.set(null, newClassList);
                    return errorLog;

                } else if (annotationType == ConfigLocation.class) {
                    checkType(field, Location.class);
                    ConfigLocation annotation = (ConfigLocation) declaredAnnotation;
                    String name = annotation.name().isEmpty() ? field.getName() : annotation.name();
                    Location defaultValue = (Location) field.get(null);
                    String locationStr = cfg.getString(name, annotation.category(), defaultValue == null ? "" : defaultValue.toString(), annotation.comment());
                    Location location = Location.create(locationStr);
                    // Text that Location.create cannot turn into a location leaves the field null,
                    // not at its old value, and adds a warning.
                    if (location == null) errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] Invalid Location template. Set value to null");
                    field.set(null, location);
                    return errorLog;

                } else if (annotationType == ConfigCustomStack.class) {
                    checkType(field, CustomStack.class);
                    ConfigCustomStack annotation = (ConfigCustomStack) declaredAnnotation;
                    String name = annotation.name().isEmpty() ? field.getName() : annotation.name();
                    CustomStack defaultValue = (CustomStack) field.get(null);
                    String strStack = cfg.getString(name, annotation.category(), defaultValue == null ? "" : defaultValue.toString(), annotation.comment());
                    List<String> parseErrors = new ArrayList<>();
                    // Parse problems arrive through the list rather than as an exception, so the
                    // field gets whatever parseItemStack returned even when it reported errors.
                    CustomStack result = CustomStack.parseItemStack(strStack, parseErrors);
                    for (String error : parseErrors)
                        errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] " + error);
                    field.set(null, result);
                    return errorLog;

                } else if (annotationType == ConfigCustomStackCollection.class) {
                    checkType(field, CustomStackList.class);
                    ConfigCustomStackCollection annotation = (ConfigCustomStackCollection) declaredAnnotation;
                    String name = annotation.name().isEmpty() ? field.getName() : annotation.name();
                    CustomStackList defaultValue = (CustomStackList) field.get(null);
                    String[] cfgList = cfg.getStringList(name, annotation.category(), defaultValue == null ? new String[0] : defaultValue.toStringList().toArray(new String[0]), annotation.comment());
                    List<String> parseErrors = new ArrayList<>();
                    // The constructor fills parseErrors with a message for each problem it
                    // reports, and each one is tagged and logged below.
                    CustomStackList customList = new CustomStackList(parseErrors, cfgList);
                    for (String error : parseErrors)
                        errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] " + error);
                    field.set(null, customList);
                    return errorLog;

                } else if (annotationType == ConfigCustom.class) {
                    ConfigCustom annotation = (ConfigCustom) declaredAnnotation;

                    Class<?> fieldClass = field.getType();
                    // Any CustomConfig subtype passes. Any other field type throws
                    // IllegalArgumentException, which reaches readCfg's per-field catch.
                    Preconditions.checkArgument(CustomConfig.class.isAssignableFrom(fieldClass), field + " type must be extends CustomConfig ( real type is " + field.getType() + ')');
                    String name = annotation.name().isEmpty() ? field.getName() : annotation.name();
                    StringBuilder defaultStrValue = new StringBuilder();
                    //Безопасное получение значения
                    if (field.get(null) instanceof CustomConfig) ((CustomConfig) field.get(null)).writeToString(defaultStrValue);
                    try {
                        // Each reload builds a fresh instance through the no-argument constructor,
                        // and the field is replaced only after that instance has read the stored
                        // string. A failure in between keeps the old value, logs a skip message
                        // and prints the stack trace.
                        CustomConfig inst = (CustomConfig) fieldClass.newInstance();
                        List<String> parseErrors = new ArrayList<>();
                        inst.readFromString(parseErrors, cfgName, name, cfg.getString(name, annotation.category(), defaultStrValue.toString(), annotation.comment()));
                        for (String error : parseErrors)
                            errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] " + error);
                        field.set(null, inst);
                    } catch (Throwable error) {
                        errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] Failed to update the field value, skip");
                        error.printStackTrace();
                    }
                    return errorLog;

                } else if (annotationType == ConfigCustomCollection.class) {
                    ConfigCustomCollection annotation = (ConfigCustomCollection) declaredAnnotation;

                    Class<?> fieldClass = field.getType();
                    Preconditions.checkArgument(CustomConfigList.class.isAssignableFrom(fieldClass), field + " type must be extends CustomConfigList ( real type is " + field.getType() + ')');
                    String name = annotation.name().isEmpty() ? field.getName() : annotation.name();
                    ArrayList<String> defaultStrValue = new ArrayList<>();
                    //Безопасное получение значения
                    if (field.get(null) instanceof CustomConfigList) ((CustomConfigList) field.get(null)).writeToString(defaultStrValue);
                    try {
                        // As with ConfigCustom, a new instance is built each time and assigned
                        // only after it has read the stored entries.
                        Object inst = fieldClass.newInstance();
                        if (inst instanceof CustomConfigList) {
                            String[] list = cfg.getStringList(name, annotation.category(), defaultStrValue.toArray(new String[0]), annotation.comment());
                            List<String> parseErrors = new ArrayList<>();
                            ((CustomConfigList) inst).readFromString(parseErrors, cfgName, name, new ArrayList<>(Arrays.asList(list)));
                            for (String error : parseErrors)
                                errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] " + error);
                            field.set(null, inst);
                            return errorLog;
                        } else ConfigurationLib.LOGGER.warn("[ConfigSync] The field \"" + name + ":" + field.getName() + "\" value must extends CustomConfigList, skip!");
                    } catch (Throwable error) {
                        errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] Failed to update the field value, skip");
                        error.printStackTrace();
                        return errorLog;
                    }

                } else if (annotationType == ConfigIntCollection.class) {
                    // Any Collection type passes. Element types are not checked at runtime, so the
                    // unchecked cast below succeeds for any Collection.
                    checkType(field, Collection.class);
                    ConfigIntCollection annotation = (ConfigIntCollection) declaredAnnotation;
                    String name = annotation.name().isEmpty() ? field.getName() : annotation.name();
                    Collection<Integer> collection = (Collection<Integer>) field.get(null);
                    // The current elements, turned into strings, form the default list; a null
                    // collection gives an empty default.
                    String[] stringValues = collection == null ? new String[0] : collection.stream().map(String::valueOf).toArray(String[]::new);
                    stringValues = cfg.getStringList(name, annotation.category(), stringValues, annotation.comment());
                    ArrayList<Integer> values = new ArrayList<>();
                    // Example with min 0 and max 10: entries "5", "-3", "x" and "12" give [5, 0,
                    // 10] with three warnings. The entry "x" is dropped rather than clamped.
                    for (String str : stringValues) {
                        try {
                            int value = Integer.parseInt(str);
                            if (value < annotation.min()) {
                                value = annotation.min();
                                errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] The values must be greater than or equal to "+annotation.min()+". Use " + annotation.min() + " value");
                            } else if (value > annotation.max()) {
                                value = annotation.max();
                                errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] The values must be less than or equal to "+annotation.max()+". Use " + annotation.max() + " value");
                            }
                            values.add(value);
                        } catch (NumberFormatException exception) {
                            errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] The value must be a integer, skip!");
                        }
                    }
                    try {
                        // putCollection either stores the list itself or copies it to match the
                        // field's type. A failure there is logged with its message, and the field
                        // keeps its old value.
                        putCollection(field, values);
                    } catch (Throwable t) {
                        errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] " + t.getMessage());
                    }
                    return errorLog;

                } else if (annotationType == ConfigFloatCollection.class) {
                    checkType(field, Collection.class);
                    ConfigFloatCollection annotation = (ConfigFloatCollection) declaredAnnotation;
                    String name = annotation.name().isEmpty() ? field.getName() : annotation.name();
                    Collection<Float> collection = (Collection<Float>) field.get(null);
                    String[] stringValues = collection == null ? new String[0] : collection.stream().map(String::valueOf).toArray(String[]::new);
                    stringValues = cfg.getStringList(name, annotation.category(), stringValues, annotation.comment());
                    ArrayList<Float> values = new ArrayList<>();
                    // Works like the integer case: entries are clamped to min and max with a
                    // warning, and entries that fail to parse are dropped.
                    for (String str : stringValues) {
                        try {
                            float value = Float.parseFloat(str);
                            if (value < annotation.min()) {
                                value = annotation.min();
                                errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] The values must be greater than or equal to "+annotation.min()+". Use " + annotation.min() + " value");
                            } else if (value > annotation.max()) {
                                value = annotation.max();
                                errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] The values must be less than or equal to "+annotation.max()+". Use " + annotation.max() + " value");
                            }
                            values.add(value);
                        } catch (NumberFormatException exception) {
                            errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] The value must be a float, skip!");
                        }
                    }
                    try {
                        putCollection(field, values);
                    } catch (Throwable t) {
                        errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] " + t.getMessage());
                    }
                    return errorLog;

                } else if (annotationType == ConfigString.class) {
                    checkType(field, String.class);
                    ConfigString annotation = (ConfigString) declaredAnnotation;
                    String name = annotation.name().isEmpty() ? field.getName() : annotation.name();
                    String defaultValue = (String) field.get(null);
                    String value = cfg.getString(name, annotation.category(), defaultValue == null ? "" : defaultValue, annotation.comment());
                    field.set(null, value);
                    return errorLog;

                } else if (annotationType == ConfigStringCollection.class) {
                    checkType(field, Collection.class);
                    ConfigStringCollection annotation = (ConfigStringCollection) declaredAnnotation;
                    String name = annotation.name().isEmpty() ? field.getName() : annotation.name();
                    Collection<String> collection = (Collection<String>) field.get(null);
                    // A null collection gives an empty default list.
                    String[] strings = cfg.getStringList(name, annotation.category(), collection == null ? new String[0] : collection.toArray(new String[0]), annotation.comment());
                    try {
                        // Arrays.asList gives a fixed-size list. A field typed List or Collection
                        // receives that list as it is through putCollection, while a field typed
                        // Set gets a HashSet copy.
                        putCollection(field, Arrays.asList(strings));
                    } catch (Throwable t) {
                        errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + name + "] " + t.getMessage());
                    }
                    return errorLog;
                } else {
                    // An annotation with neither a built-in branch nor a handler is skipped, and
                    // the loop tries the field's next annotation.
                    AnnotationHandler handler = FIELD_READERS.get(declaredAnnotation.annotationType());
                    if (handler != null) {
                        try {
                            // The handler appends to the same error list. An exception it throws
                            // is logged with the field's name, and the field counts as handled
                            // either way.
                            handler.readConfig(declaredAnnotation, errorLog, sender, cfg, cfgClass, field, folder, cfgName);
                        } catch (Throwable error) {
                            errorLog.add("\u00A74[" + folderName + "#" + cfgName + ":" + field.getName() + "] An exception occurred on reload: " + error.getMessage());
                        }
                        return errorLog;
                    }
                }
            }
        }
        // Reached when the field is not public, static and non-final, or when none of its
        // annotations was recognised; the empty list adds nothing to the log.
        return errorLog;
    }

    /**
     * Stores the provider itself when the field's type accepts it. Otherwise it copies the
     * provider into an ArrayList for List-typed fields or a HashSet for Set-typed ones. A field
     * typed as another List implementation, such as LinkedList, is offered an ArrayList, which
     * Field.set rejects with IllegalArgumentException. The callers catch any Throwable from here
     * and log its message.
     */
    private static void putCollection(Field f, Collection<?> provider) throws Throwable {
        Class<?> type = f.getType();
        if (type.isInstance(provider)) f.set(null, provider);
        else if (List.class.isAssignableFrom(type)) f.set(null, new ArrayList(provider));
        else if (Set.class.isAssignableFrom(type)) f.set(null, new HashSet<>(provider));
        else throw new IllegalStateException("Field must be implement Set or List");
    }

    /**
     * Throws IllegalArgumentException, naming both types, unless the field's type is the expected
     * type or a subtype of it.
     */
    private static void checkType(Field field, Class<?> expectedType) {
        Class<?> type = field.getType();
        // The check is exact for primitives: an int field passes for int.class, but an Integer
        // field does not. A field declared as ArrayList passes the Collection check.
        Preconditions.checkArgument(expectedType == type || expectedType.isAssignableFrom(type), field + " type must be " + expectedType + " ( real type is " + type + ')');
    }

    //Сборник информации для предоставления игроку
    private static class ReloadInfo {
        //Папка/имя_конфига/класс конфига
        final Map<File, Map<String, Class<?>>> configs;
        //Список операций и ошибок с указанием ошибочных полей
        final ArrayList<String> log = new ArrayList<>();
        //Отправитель команды
        final ICommandSender sender;
        //Время начала перезагрузки
        final long startTime = System.currentTimeMillis();

        /**
         * The request map is kept as given. readCfg walks it and fills log, then printInfo walks
         * it again for the Post events and sends log.
         */
        ReloadInfo(ICommandSender sender, Map<File, Map<String, Class<?>>> configs) {
            this.sender = sender;
            this.configs = configs;
        }
    }
}

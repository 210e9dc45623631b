package ml.luxinfine.config.utils;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.command.ICommandSender;
import net.minecraftforge.common.config.Configuration;

/**
 * Объект чтения аннотации
 * @param <A> Аннотация поля
 */
@FunctionalInterface
public interface AnnotationHandler<A extends Annotation>
{

  /**
   * Чтение поля аннотации
   * @param annotation соответствующая аннотация для данного поля
   * @param keys Список ключей
   * @param sender Отправитель команды
   * @param config Конфигурация
   * @param clazz Класс в котором находится поле {@link Field#getDeclaringClass()}
   * @param field Поле, которое необходимо считать
   * @param file Файл конфигурации
   * @param category Категория, в которой находится данное поле
   * @throws Throwable Любая ошибка
   */
  void readConfig(A annotation, @Nonnull List<String> keys, @Nullable ICommandSender sender, Configuration config, @Nonnull Class<?> clazz, @Nonnull Field field, @Nonnull File file, @Nonnull String category) throws Throwable;

}

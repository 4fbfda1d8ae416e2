/*
 * Declares three registration callbacks keyed by a base KClass: one binds a subclass to its
 * serializer, and two attach default serializer or deserializer provider functions.
 */
package app.serialization;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;

public interface PolymorphicRegistrar {
    void registerPolymorphic(KClass baseClass, KClass actualClass, KSerializer actualSerializer);

    void registerDefaultSerializerProvider(KClass baseClass, Function1 provider);

    void registerDefaultDeserializerProvider(KClass baseClass, Function1 provider);

}

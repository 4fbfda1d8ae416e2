package app.serialization;

import java.util.Map;

/**
 * Registry built from its five maps: contextual serializers, polymorphic serializers by base
 * class, default serializer providers, serializers by name, and default deserializer providers.
 */
final class DefaultModuleRegistry extends ModuleRegistry {
    final Map contextual;
    final Map polymorphic;
    final Map defaultSerializers;
    final Map namedSerializers;
    final Map defaultDeserializers;

    DefaultModuleRegistry(Map contextual, Map polymorphic, Map defaultSerializers,
                          Map namedSerializers, Map defaultDeserializers) {
        this.contextual = contextual;
        this.polymorphic = polymorphic;
        this.defaultSerializers = defaultSerializers;
        this.namedSerializers = namedSerializers;
        this.defaultDeserializers = defaultDeserializers;
    }
}

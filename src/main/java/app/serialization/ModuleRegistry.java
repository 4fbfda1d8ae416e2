package app.serialization;

/**
 * A set of serializer registrations, as handed out by SerializersModuleHolder.
 */
public abstract class ModuleRegistry {
}

package app.serialization;

import kotlin.collections.MapsKt;

public abstract class SerializersModuleHolder {
    /**
     * Built once when the class loads, from five MapsKt.emptyMap() results; every getDefaultModule call
     * returns this same instance.
     */
    private static final ModuleRegistry defaultModule = new DefaultModuleRegistry(MapsKt.emptyMap(), MapsKt.emptyMap(),
                                                                                 MapsKt.emptyMap(), MapsKt.emptyMap(),
                                                                                 MapsKt.emptyMap());

    public static final ModuleRegistry getDefaultModule() {
        return defaultModule;
    }

}

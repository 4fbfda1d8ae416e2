package app.serialization;

import kotlin.collections.n0_2;

public abstract class SerializersModuleHolder {
    /**
     * Built once when the class loads, from five n0_2.h() results; every getDefaultModule call
     * returns this same instance.
     */
    private static final ModuleRegistry defaultModule = new DefaultModuleRegistry(n0_2.h(), n0_2.h(),
                                                                                 n0_2.h(), n0_2.h(),
                                                                                 n0_2.h());

    public static final ModuleRegistry getDefaultModule() {
        return defaultModule;
    }

}

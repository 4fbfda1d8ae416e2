// Stand-in for the Moloco SDK's (an AAR) internal service locator, which the SDK's factory lambdas
// in com.moloco.sdk.service_locator call. It holds one object per service it hands out.
package com.moloco.sdk.service_locator;

public final class ServiceLocator {
    private static final Object CORE_SERVICE = new Object();

    private ServiceLocator() {
    }

    public static Object coreService() {
        return CORE_SERVICE;
    }

    public static final class Config {
        private static final com.moloco.sdk.internal.services.config.ConfigService CONFIG_SERVICE =
                new com.moloco.sdk.internal.services.config.ConfigService();

        public static com.moloco.sdk.internal.services.config.ConfigService configService() {
            return CONFIG_SERVICE;
        }
    }

    public static final class Internals {
        private static final Object ERROR_PROVIDER = new Object();

        public static Object errorProvider() {
            return ERROR_PROVIDER;
        }
    }

    public static final class Transport {
        private static final Object TRANSPORT_SOURCE = new Object();

        public static Object transportSource() {
            return TRANSPORT_SOURCE;
        }
    }

    public static final class Services {
        private static final Object SERVICE_SOURCE = new Object();

        public static Object serviceSource() {
            return SERVICE_SOURCE;
        }
    }
}

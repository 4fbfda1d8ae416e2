// Stand-in for the Moloco SDK's (an AAR) internal config service.
package com.moloco.sdk.internal.services.config;

public class ConfigService {
}

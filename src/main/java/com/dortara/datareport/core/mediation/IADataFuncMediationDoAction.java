package com.dortara.datareport.core.mediation;

/**
 * An action that ADataSDKContext.eachInstanceSuperProperties applies to each platform in turn.
 */
public interface IADataFuncMediationDoAction {
    void setSuperProperties(ADataFuncMediation instance);
}

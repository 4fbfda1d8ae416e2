/*
 * Serializable value holder for one ad's eCPM, network name and object name, set once in the
 * constructor and read back through getters.
 */
package com.dortara.ad.almax.base;

import java.io.Serializable;

public class AdEcpmInfo implements Serializable {
    String objName;
    double ecpm;
    String networkName;

    public AdEcpmInfo(String objName, double ecpm, String networkName) {
        this.objName = objName;
        this.ecpm = ecpm;
        this.networkName = networkName;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getObjName() {
        return objName;
    }

    /**
     * objName is left out, so two infos that differ only in that field print the same.
     */
    @Override
    public String toString() {
        return "AdEcpmInfo{" +
                "ecpm=" + ecpm +
                ", networkName='" + networkName + '\'' +
                '}';
    }
}

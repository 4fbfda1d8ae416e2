// Stand-in for ironSource's (an AAR) ad data: the server data of a bid.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdData {
    private final String serverData;

    public AdData(String serverData) {
        this.serverData = serverData;
    }

    public String getServerData() {
        return serverData;
    }
}

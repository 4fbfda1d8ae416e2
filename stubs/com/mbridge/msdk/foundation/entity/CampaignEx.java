// Stand-in for Mintegral's (an AAR) campaign entity; the project's code only looks it up by class.
package com.mbridge.msdk.foundation.entity;

public class CampaignEx {
}

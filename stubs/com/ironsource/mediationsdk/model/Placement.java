// Stand-in for ironSource's (an AAR) rewarded placement; the project's code only passes it on.
package com.ironsource.mediationsdk.model;

public class Placement {
}

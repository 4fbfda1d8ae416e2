// Stand-in for ironSource's (an AAR) network adapter base; the project's code only names the type.
package com.ironsource.mediationsdk;

public abstract class AbstractAdapter {
}

// Stand-in for ironSource's (an AAR) network initialisation listener; the project's code only names the type.
package com.ironsource.mediationsdk.adunit.adapter.listener;

public interface NetworkInitializationListener {
}

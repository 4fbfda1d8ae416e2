package p.haeg.ads

import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener

/** One LevelPlay network listener with the name of the state it was in when polled. */
data class ListenerStatus(val status: String, val listener: NetworkInitializationListener)

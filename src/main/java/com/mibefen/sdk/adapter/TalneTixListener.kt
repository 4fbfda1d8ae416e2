package com.mibefen.sdk.adapter

import com.mibefen.sdk.engine.listeners.AHListener

/** The publisher's listener handed with a directly mediated ad: the engine's AHListener. */
typealias TalneTixListener = AHListener

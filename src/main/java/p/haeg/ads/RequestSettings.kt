package p.haeg.ads

/** How a request is sent: with shouldCache its last answer is kept and given again when a later call fails. */
class RequestSettings(val shouldCache: Boolean)

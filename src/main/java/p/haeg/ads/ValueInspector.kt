package p.haeg.ads

/** Looks at a value before an enricher uses it; the value is handed back unchanged. */
object ValueInspector {
    val instance get() = this

    fun param(value: Any?): Any? = value
}

package base;

/** Root of the adapters in this package. */
public abstract class AbstractAdapter {
}

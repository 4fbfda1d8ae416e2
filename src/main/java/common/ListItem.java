package common;

/**
 * Base of the entry types in app.model.
 */
public abstract class ListItem {
}

/*
 * Declares an abstract ListItem subclass, with no members, that other entry classes extend.
 */
package app.model;

import common.ListItem;

public abstract class AbstractEntry extends ListItem {
}

/*
 * Declares a ListItem subclass that adds no fields or methods.
 */
package app.model;

import common.ListItem;

public class MarkEntry extends ListItem {
}

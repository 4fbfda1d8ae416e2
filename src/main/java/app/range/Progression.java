/*
 * An abstract BaseRange subtype that declares no members of its own.
 */
package app.range;

public abstract class Progression extends BaseRange {}

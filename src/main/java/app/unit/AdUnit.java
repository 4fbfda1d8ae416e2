package app.unit;

/**
 * A corridor ad unit of AdBase.aeCorridors. Nothing sets that array yet, so no member is read.
 */
public class AdUnit {
}

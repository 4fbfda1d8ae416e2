/*
 * Keeps per-key rules, each a count and three factors, parsed from a remote JSON object, and lets
 * callers look them up with a fallback default. parseRules stores one MultiScopeRule for each
 * non-empty key whose value is a JSON object, replacing any earlier rule under that key and never
 * removing keys. All four lookup methods follow one pattern: an empty key or a missing rule yields
 * the default, otherwise the stored field is returned.
 */
package app.remoteconfig;

import app.adstore.StringUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class MultiScopeConfig {
    /**
     * Shared ConcurrentHashMap from key to MultiScopeRule. parseRules writes it and the lookups
     * read it, so it can be read while it is being updated.
     */
    public static final Map rulesByKey = new ConcurrentHashMap();

    /**
     * When a rule exists but lacked "count", this returns 0, not the default i, because the field
     * was never set. For example, a rule parsed from {"fail_factor":0.5} makes countFor(key, 3)
     * return 0.
     */
    public static int countFor(final String str, final int i) {
        if (StringUtil.isNotEmpty(str)) {
            final MultiScopeRule multiScopeRule = (MultiScopeRule) rulesByKey.get(str);
            if (multiScopeRule != null) {
                return MultiScopeRule.getCount(multiScopeRule);
            }
        }
        return i;
    }

    /**
     * Same pattern, reading failFactor; an existing rule without "fail_factor" gives 0.0.
     */
    public static double failFactorFor(final String str, final double d) {
        if (StringUtil.isNotEmpty(str)) {
            final MultiScopeRule multiScopeRule = (MultiScopeRule) rulesByKey.get(str);
            if (multiScopeRule != null) {
                return MultiScopeRule.getFailFactor(multiScopeRule);
            }
        }
        return d;
    }

    /**
     * Same pattern, reading floorFactor; an existing rule without "floor_factor" gives 0.0.
     */
    public static double floorFactorFor(final String str, final double d) {
        if (StringUtil.isNotEmpty(str)) {
            final MultiScopeRule multiScopeRule = (MultiScopeRule) rulesByKey.get(str);
            if (multiScopeRule != null) {
                return MultiScopeRule.getFloorFactor(multiScopeRule);
            }
        }
        return d;
    }

    public static double floorFactor2For(final String str, final double d) {
        if (StringUtil.isNotEmpty(str)) {
            final MultiScopeRule multiScopeRule = (MultiScopeRule) rulesByKey.get(str);
            if (multiScopeRule != null) {
                return MultiScopeRule.getFloorFactor2(multiScopeRule);
            }
        }
        return d;
    }

    public static void parseRules(final JSONObject jSONObject) {
        try {
            if (jSONObject != null && jSONObject.length() > 0) {
                final Iterator<String> keys = jSONObject.keys();
                // An exception thrown outside the per-rule try ends the loop at the outer catch;
                // rules already put stay in the map.
                while (keys.hasNext()) {
                    final String key = keys.next();
                    if (StringUtil.isNotEmpty(key)) {
                        final JSONObject optJSONObject = jSONObject.optJSONObject(key);
                        if (optJSONObject != null) {
                            // Each rule is built fully before put, so a failure while its fields
                            // are read drops only that key and keeps any earlier rule for it.
                            try {
                                final MultiScopeRule multiScopeRule = new MultiScopeRule();
                                if (optJSONObject.has("floor_factor")) {
                                    MultiScopeRule.setFloorFactor(multiScopeRule, optJSONObject.optDouble("floor_factor"));
                                }
                                if (optJSONObject.has("floor_factor2")) {
                                    MultiScopeRule.setFloorFactor2(multiScopeRule, optJSONObject.optDouble("floor_factor2"));
                                }
                                if (optJSONObject.has("count")) {
                                    // optInt truncates a fractional count, so 2.7 becomes 2, and
                                    // yields 0 for a value it cannot read as a number.
                                    MultiScopeRule.setCount(multiScopeRule, optJSONObject.optInt("count"));
                                }
                                if (optJSONObject.has("fail_factor")) {
                                    // A fail_factor that is present but not a number becomes NaN
                                    // through optDouble.
                                    MultiScopeRule.setFailFactor(multiScopeRule, optJSONObject.optDouble("fail_factor"));
                                }
                                rulesByKey.put(key, multiScopeRule);
                            } catch (final Exception error) {}
                        }
                    }
                }
            }
        } catch (final Exception error3) {}
    }

    /**
     * Holds one key's settings. Every field starts at zero and is reached through the static
     * package-private accessors.
     */
    public static class MultiScopeRule {
        private double failFactor;

        private double floorFactor;

        private int count;

        private double floorFactor2;

        static int getCount(final MultiScopeRule multiScopeRule) {
            return multiScopeRule.count;
        }

        static double getFailFactor(final MultiScopeRule multiScopeRule) {
            return multiScopeRule.failFactor;
        }

        static double getFloorFactor(final MultiScopeRule multiScopeRule) {
            return multiScopeRule.floorFactor;
        }

        static double getFloorFactor2(final MultiScopeRule multiScopeRule) {
            return multiScopeRule.floorFactor2;
        }

        static void setCount(final MultiScopeRule multiScopeRule, final int i) {
            multiScopeRule.count = i;
        }

        static void setFailFactor(final MultiScopeRule multiScopeRule, final double d) {
            multiScopeRule.failFactor = d;
        }

        static void setFloorFactor(final MultiScopeRule multiScopeRule, final double d) {
            multiScopeRule.floorFactor = d;
        }

        static void setFloorFactor2(final MultiScopeRule multiScopeRule, final double d) {
            multiScopeRule.floorFactor2 = d;
        }
    }
}

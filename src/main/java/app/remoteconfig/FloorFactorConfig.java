/*
 * Builds a table of per-key floor rules from a remote JSON object and answers lookups of three
 * factor values, falling back to a default the caller supplies. loadRules walks each top-level
 * key, builds a FloorRule from its nested object and stores it in a shared ConcurrentHashMap,
 * replacing any rule already under that key. Nothing is ever removed, so keys missing from a later
 * config keep their old rule. Each lookup method returns the stored factor when a non-empty key
 * has a rule, and the default otherwise.
 */
package app.remoteconfig;

import app.adstore.StringUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class FloorFactorConfig {
    /**
     * Maps a key string to its FloorRule. ConcurrentHashMap lets lookups run while loadRules
     * writes, and it rejects null keys and values.
     */
    public static final Map rulesByKey = new ConcurrentHashMap();

    /**
     * Returns the rule's floorFactor, which is 0.0 when the config left out floor_factor, because
     * the field keeps its default. d is used only when there is no rule: a rule parsed from
     * {"floor1":1} gives 0.0, not d.
     */
    public static double floorFactorFor(final String str, final double d) {
        if (StringUtil.isNotEmpty(str)) {
            final FloorRule floorRule = (FloorRule) rulesByKey.get(str);
            if (floorRule != null) {
                return FloorRule.getFloorFactor(floorRule);
            }
        }
        return d;
    }

    /**
     * Same lookup as floorFactorFor, but it reads floorFactor2; an omitted floor_factor2 likewise
     * gives 0.0.
     */
    public static double floorFactor2For(final String str, final double d) {
        if (StringUtil.isNotEmpty(str)) {
            final FloorRule floorRule = (FloorRule) rulesByKey.get(str);
            if (floorRule != null) {
                return FloorRule.getFloorFactor2(floorRule);
            }
        }
        return d;
    }

    /**
     * Same lookup, but it reads the value parsed from floor_factor_retry_attempt.
     */
    public static double floorFactorRetryFor(final String str, final double d) {
        if (StringUtil.isNotEmpty(str)) {
            final FloorRule floorRule = (FloorRule) rulesByKey.get(str);
            if (floorRule != null) {
                return FloorRule.getFloorFactorRetry(floorRule);
            }
        }
        return d;
    }

    public static void loadRules(final JSONObject jSONObject) {
        try {
            if (jSONObject == null) {
                return;
            }
            if (jSONObject.length() <= 0) {
                return;
            }
            // JSONObject does not define an order for its keys; order does not matter here,
            // because each key writes only its own map entry.
            final Iterator<String> keys = jSONObject.keys();
            while (true) {
                try {
                    if (!keys.hasNext()) {
                        return;
                    }
                    final String key = keys.next();
                    // Empty keys are skipped, so they never reach the map.
                    if (!StringUtil.isNotEmpty(key)) {
                        continue;
                    }
                    final JSONObject optJSONObject = jSONObject.optJSONObject(key);
                    // A key whose value is not a JSON object is skipped, and any earlier rule
                    // under that key stays in place.
                    if (optJSONObject != null) {
                        final FloorRule floorRule = new FloorRule();
                        // Each field is set only when its key is present. optDouble gives NaN for
                        // a present value that is not a number, instead of throwing.
                        try {
                            if (optJSONObject.has("floor1")) {
                                FloorRule.setFloor1(floorRule, optJSONObject.optDouble("floor1"));
                            }
                            if (optJSONObject.has("floor2")) {
                                FloorRule.setFloor2(floorRule, optJSONObject.optDouble("floor2"));
                            }
                            if (optJSONObject.has("ceiling1")) {
                                FloorRule.setCeiling1(floorRule, optJSONObject.optDouble("ceiling1"));
                            }
                            if (optJSONObject.has("ceiling2")) {
                                FloorRule.setCeiling2(floorRule, optJSONObject.optDouble("ceiling2"));
                            }
                            if (optJSONObject.has("floor_factor")) {
                                FloorRule.setFloorFactor(floorRule, optJSONObject.optDouble("floor_factor"));
                            }
                            if (optJSONObject.has("floor_factor2")) {
                                FloorRule.setFloorFactor2(floorRule, optJSONObject.optDouble("floor_factor2"));
                            }
                            if (optJSONObject.has("floor_factor3")) {
                                FloorRule.setFloorFactor3(floorRule, optJSONObject.optDouble("floor_factor3"));
                            }
                            if (optJSONObject.has("ceiling_factor")) {
                                FloorRule.setCeilingFactor(floorRule, optJSONObject.optDouble("ceiling_factor"));
                            }
                        } catch (final Exception ignored2) {
                            // If reading the base fields throws, continue drops this rule and
                            // moves to the next key, so a rule stored earlier for this key
                            // survives.
                            continue;
                        }
                        // A failure among the retry factors still keeps the rule
                        try {
                            if (optJSONObject.has("floor_factor_retry_attempt")) {
                                FloorRule.setFloorFactorRetry(floorRule, optJSONObject.optDouble("floor_factor_retry_attempt"));
                            }
                            if (optJSONObject.has("floor_factor_retry_attempt2")) {
                                FloorRule.setFloorFactorRetry2(floorRule, optJSONObject.optDouble("floor_factor_retry_attempt2"));
                            }
                            if (optJSONObject.has("floor_factor_retry_attempt3")) {
                                FloorRule.setFloorFactorRetry3(floorRule, optJSONObject.optDouble("floor_factor_retry_attempt3"));
                            }
                            if (optJSONObject.has("floor_factor_retry_attempt4")) {
                                FloorRule.setFloorFactorRetry4(floorRule, optJSONObject.optDouble("floor_factor_retry_attempt4"));
                            }
                            if (optJSONObject.has("floor_factor_retry_attempt5")) {
                                FloorRule.setFloorFactorRetry5(floorRule, optJSONObject.optDouble("floor_factor_retry_attempt5"));
                            }
                        } catch (final Exception ignored3) {
                        }
                        try {
                            // The rule is stored even when only some fields were set. put replaces
                            // the whole earlier rule for the key, so fields the new config omits
                            // go back to 0.0.
                            rulesByKey.put(key, floorRule);
                        } catch (final Exception ignored6) {
                        }
                    }
                } catch (final Exception ignored4) {
                    // An exception outside the per-rule blocks, such as one from the iterator,
                    // ends the whole load; rules already stored stay in the map.
                    return;
                }
            }
        } catch (final Exception ignored5) {
        }
    }

    /**
     * Holds one key's thresholds and factors. Every field starts at 0.0 and is reached through the
     * static accessors, which take the rule as an argument.
     */
    public static class FloorRule {
        private double ceiling1;

        private double floorFactor;

        private double floorFactor2;

        private double floorFactorRetry;

        private double floor1;

        private double ceiling2;

        private double floor2;

        private double ceilingFactor;

        private double floorFactor3;

        private double floorFactorRetry2;

        private double floorFactorRetry3;

        private double floorFactorRetry4;

        private double floorFactorRetry5;

        /**
         * These package-private static accessors let FloorFactorConfig read fields that are
         * private to the rule.
         */
        static double getFloorFactor(final FloorRule floorRule) {
            return floorRule.floorFactor;
        }

        static double getFloorFactor2(final FloorRule floorRule) {
            return floorRule.floorFactor2;
        }

        static double getFloorFactorRetry(final FloorRule floorRule) {
            return floorRule.floorFactorRetry;
        }

        /**
         * loadRules calls these setters while it builds a new rule, before the rule is put in the
         * shared map.
         */
        static void setCeiling1(final FloorRule floorRule, final double d) {
            floorRule.ceiling1 = d;
        }

        static void setCeiling2(final FloorRule floorRule, final double d) {
            floorRule.ceiling2 = d;
        }

        static void setCeilingFactor(final FloorRule floorRule, final double d) {
            floorRule.ceilingFactor = d;
        }

        static void setFloor1(final FloorRule floorRule, final double d) {
            floorRule.floor1 = d;
        }

        static void setFloor2(final FloorRule floorRule, final double d) {
            floorRule.floor2 = d;
        }

        static void setFloorFactor(final FloorRule floorRule, final double d) {
            floorRule.floorFactor = d;
        }

        static void setFloorFactor2(final FloorRule floorRule, final double d) {
            floorRule.floorFactor2 = d;
        }

        static void setFloorFactor3(final FloorRule floorRule, final double d) {
            floorRule.floorFactor3 = d;
        }

        static void setFloorFactorRetry(final FloorRule floorRule, final double d) {
            floorRule.floorFactorRetry = d;
        }

        static void setFloorFactorRetry2(final FloorRule floorRule, final double d) {
            floorRule.floorFactorRetry2 = d;
        }

        static void setFloorFactorRetry3(final FloorRule floorRule, final double d) {
            floorRule.floorFactorRetry3 = d;
        }

        static void setFloorFactorRetry4(final FloorRule floorRule, final double d) {
            floorRule.floorFactorRetry4 = d;
        }

        static void setFloorFactorRetry5(final FloorRule floorRule, final double d) {
            floorRule.floorFactorRetry5 = d;
        }
    }
}

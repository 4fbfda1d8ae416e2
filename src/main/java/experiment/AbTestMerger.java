/*
 * Accumulates the active_ab object across calls so each event sent through it carries every A/B
 * plan seen so far. The first active_ab is cached as it is. A later object that differs is
 * deep-merged into the cache, with new values winning. The cache lives only in memory for the life
 * of the singleton. Both public entry points return null on any failure.
 */
package experiment;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AbTestMerger {
     private JSONObject activeAbCache;

   /**
    * Two nulls count as equal. JSONObjects are compared by their serialized text, and other values
    * are compared with equals.
    */
   private boolean isSameValue(Object a, Object b) {
      if (a == null && b == null) {
         return true;
      } else if (a != null && b != null) {
         if (a instanceof JSONObject && b instanceof JSONObject) {
            return a.toString().equals(b.toString());
         } else {
            return a.equals(b);
         }
      } else {
         return false;
      }
   }

   public static AbTestMerger getInstance() {
      return AbTestMergerHolder.getInstance();
   }

   private AbTestMerger() {
   }

   // Deep merge: values from newJson win, nested objects are merged recursively
   private JSONObject mergeJson(JSONObject old, JSONObject newJson) throws JSONException {
      // Starts from a fresh object holding the old keys, so the old top-level object is not
      // modified. For example, old {a:1,b:{x:1}} with new {b:{y:2},c:3} gives
      // {a:1,b:{x:1,y:2},c:3}.
      JSONObject obj = new JSONObject();
      Iterator<String> oldIterator = old.keys();

      String key;
      while(oldIterator.hasNext()) {
         key = oldIterator.next();
         obj.put(key, old.get(key));
      }

      Iterator<String> iterator = newJson.keys();

      while(iterator.hasNext()) {
         key = iterator.next();
         if (obj.has(key)) {
            Object oldValue = obj.get(key);
            Object newValue = newJson.get(key);
            if (isSameValue(oldValue, newValue)) {
               continue;
            }

            if (oldValue instanceof JSONObject && newValue instanceof JSONObject) {
               JSONObject subObject = mergeJson((JSONObject)oldValue, (JSONObject)newValue);
               obj.put(key, subObject);
            } else {
               // Mixed types, or non-object values, are replaced outright by the new value.
               obj.put(key, newValue);
            }
         } else {
            obj.put(key, newJson.get(key));
         }
      }

      return obj;
   }

   private JSONObject attachActiveAb(JSONObject eventJson) throws JSONException{
      // Re-parsing the serialized text gives a result separate from the caller's object.
      JSONObject result = new JSONObject(eventJson.toString());
      if (!eventJson.has("active_ab")) {
         return result;
      }
      JSONObject currentAb = eventJson.getJSONObject("active_ab");
      if (this.activeAbCache == null) {
         // The first active_ab becomes the cache object itself.
         this.activeAbCache = currentAb;
         result.put("active_ab", currentAb);
         return result;
      }
      if (isSameValue(this.activeAbCache, currentAb)) {
         result.put("active_ab", this.activeAbCache);
         return result;
      }
      // For example, a cache of {"3":"t1"} followed by {"5":"t2"} becomes {"3":"t1","5":"t2"}.
      this.activeAbCache = mergeJson(this.activeAbCache, currentAb);
      result.put("active_ab", this.activeAbCache);
      return result;
   }

   /**
    * Returns null when the string is not valid JSON or when the merge fails.
    */
   public JSONObject mergeFromString(String jsonStr) {
      JSONObject result;
      try {
         result = mergeSafely(new JSONObject(jsonStr));
      } catch (Exception error) {
         Log.getStackTraceString(error);
         result = null;
      }
      return result;
   }

   public JSONObject mergeSafely(JSONObject eventJson){
      JSONObject result;
      try {
         result = this.attachActiveAb(eventJson);
      } catch (Exception error) {
         Log.getStackTraceString(error);
         result = null;
      }
      return result;
   }

   private abstract static class AbTestMergerHolder {
      private static final AbTestMerger robustness = new AbTestMerger();

      static AbTestMerger getInstance() {
         return robustness;
      }
   }
}

/*
 * Callback through which a distinct ID string is handed to its implementer.
 */
package com.dortara.datareport.core.api;

public interface FatDataThinkingInterface {
     void getDistinctId(String distinctId);
}

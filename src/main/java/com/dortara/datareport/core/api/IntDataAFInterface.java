/*
 * Receiver for attribution results: conversion and app-open data arrive as maps, and each failure
 * as an error string.
 */
package com.dortara.datareport.core.api;

import java.util.Map;

public interface IntDataAFInterface {
    void onConversionDataSuccess(Map<String, Object> conversionData);
    void onAppOpenAttribution(Map<String, String> attributionData);
    void onAttributionFailure(String errorMessage);
    void onConversionDataFail(String errorMessage);
}

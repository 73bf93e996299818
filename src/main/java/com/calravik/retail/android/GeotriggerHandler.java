package com.calravik.retail.android;

import java.util.List;

/**
 * Handles triggered geotriggers; the geotriggers returned count as handled.
 */
public interface GeotriggerHandler {
    List<Geotrigger> handleGeotriggers(List<Geotrigger> geotriggers);
}

/*
 * Lists the metadata REST endpoints under a project, each with a path value that toString returns.
 * When the enum loads, it builds two static lookups: path value to constant for fromValue, and
 * constant to EndpointLink for IEndpoint.getEndpointMap and UriTool. Each singular constant maps
 * to an item template whose relation is the item name. Each plural constant maps to the collection
 * template with relation "project".
 */
package com.taltara.common.rest.util;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public enum MdEndpoint implements IEndpoint {

	DASHBOARD("dashboard"),
	DASHBOARDS("dashboards"),
	DATASET("dataset"),
	DATASETS("datasets"),
	INDICATOR("indicator"),
	INDICATORS("indicators"),
	INDICATOR_DRILL("indicatorDrill"),
	INDICATOR_DRILLS("indicatorDrills"),
	MARKER("marker"),
	MARKERS("markers"),
	MARKER_SELECTOR("markerSelector"),
	MARKER_SELECTORS("markerSelectors"),
	METRIC("metric"),
	METRICS("metrics"),
	VIEW("view"),
	VIEWS("views"),
	;

    private final String value;

    private static Map<String, MdEndpoint> constants = new HashMap<>();

    protected static final Map<MdEndpoint, EndpointLink> endpointMap;

    /**
     * Every template starts with this prefix, so the project id is the first value to expand; e.g.
     * METRIC with "p1", "m7" gives /rest/projects/p1/md/metrics/m7.
     */
    private static final String mdPrefix = "/rest/projects/{project}/md/";

    static {
    	// reverse map of endpoints
        for (MdEndpoint c: values()) {
            // Done in the static block because enum constructors cannot touch static fields; all
            // values here differ, so no entry is overwritten.
            constants.put(c.value, c);
        }
    	
    	// endpoint map
    	endpointMap = new EnumMap<MdEndpoint, EndpointLink>(MdEndpoint.class);
		endpointMap.put(DASHBOARD, new EndpointLink(mdPrefix + "dashboards/{dashboard}", "dashboard"));
		endpointMap.put(DASHBOARDS, new EndpointLink(mdPrefix + "dashboards", "project"));
		endpointMap.put(DATASET, new EndpointLink(mdPrefix + "datasets/{dataset}", "dataset"));
		endpointMap.put(DATASETS, new EndpointLink(mdPrefix + "datasets", "project"));
		endpointMap.put(INDICATOR, new EndpointLink(mdPrefix + "indicators/{indicator}", "indicator"));
		endpointMap.put(INDICATORS, new EndpointLink(mdPrefix + "indicators", "project"));
		endpointMap.put(INDICATOR_DRILL, new EndpointLink(mdPrefix + "indicatorDrills/{indicatorDrill}", "indicatorDrill"));
		endpointMap.put(INDICATOR_DRILLS, new EndpointLink(mdPrefix + "indicatorDrills", "project"));
		endpointMap.put(MARKER, new EndpointLink(mdPrefix + "markers/{marker}", "marker"));
		endpointMap.put(MARKERS, new EndpointLink(mdPrefix + "markers", "project"));
		endpointMap.put(MARKER_SELECTOR, new EndpointLink(mdPrefix + "markerSelectors/{markerSelector}", "markerSelector"));
		endpointMap.put(MARKER_SELECTORS, new EndpointLink(mdPrefix + "markerSelectors", "project"));
		endpointMap.put(METRIC, new EndpointLink(mdPrefix + "metrics/{metric}", "metric"));
		endpointMap.put(METRICS, new EndpointLink(mdPrefix + "metrics", "project"));
		endpointMap.put(VIEW, new EndpointLink(mdPrefix + "views/{view}", "view"));
		endpointMap.put(VIEWS, new EndpointLink(mdPrefix + "views", "project"));
    }

    MdEndpoint(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Matches on the path value, not the constant name, so "indicatorDrill" gives INDICATOR_DRILL;
     * an unmatched value raises IllegalArgumentException carrying that value.
     */
    public static MdEndpoint fromValue(String value) {
        MdEndpoint constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
    
	public static Map<MdEndpoint, EndpointLink> getEndpointMap() {
		return endpointMap;
	}

}

/*
 * Folds event reports into a target tree in place. merge walks each top-level key of the source,
 * creates that key's object and reports array in the target if they are absent, and passes each
 * report to addReport. normalize rebuilds each key's reports array through the same addReport, so
 * duplicate reports within one tree collapse. addReport appends a report's events to the first
 * existing report whose metadata JsonComparator judges equal, or else adds a copy of the report.
 */
package com.meltario.freewaysdk.android;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merges cached event trees of the shape "token:devKey:operatorId" -> {"reports": [{appMetaData,
 * deviceMetadata, events: [...]}]}. Reports with the same app and device metadata are one report.
 */
class EventMerger {

    private static final String REPORTS = "reports";

    /** Adds every report of source into target, in place. */
    void merge(JSONObject target, JSONObject source) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject sourceInfo = source.optJSONObject(key);
            // Keys whose value is not a JSON object are skipped and left out of the target.
            if (sourceInfo == null) {
                continue;
            }
            JSONObject targetInfo = target.optJSONObject(key);
            if (targetInfo == null) {
                targetInfo = new JSONObject();
                target.put(key, targetInfo);
            }
            JSONArray targetReports = targetInfo.optJSONArray(REPORTS);
            if (targetReports == null) {
                targetReports = new JSONArray();
                targetInfo.put(REPORTS, targetReports);
            }
            JSONArray sourceReports = sourceInfo.optJSONArray(REPORTS);
            // A key with no reports array still gets an empty array in the target.
            for (int i = 0; sourceReports != null && i < sourceReports.length(); i++) {
                JSONObject report = sourceReports.optJSONObject(i);
                if (report != null) {
                    addReport(targetReports, report);
                }
            }
        }
    }

    /** Joins the reports of each key that share app and device metadata. */
    void normalize(JSONObject events) throws JSONException {
        Iterator<String> keys = events.keys();
        while (keys.hasNext()) {
            JSONObject info = events.optJSONObject(keys.next());
            JSONArray reports = info == null ? null : info.optJSONArray(REPORTS);
            if (reports != null) {
                JSONArray joined = new JSONArray();
                for (int i = 0; i < reports.length(); i++) {
                    JSONObject report = reports.optJSONObject(i);
                    if (report != null) {
                        addReport(joined, report);
                    }
                }
                // The joined array replaces the old one: three reports where the first and third
                // share metadata become two, the first holding both event lists in order.
                info.put(REPORTS, joined);
            }
        }
    }

    private void addReport(JSONArray reports, JSONObject report) throws JSONException {
        JSONObject appMetaData = report.optJSONObject(EventField.appMetaData.toString());
        JSONObject deviceMetadata = report.optJSONObject(EventField.deviceMetadata.toString());
        for (int i = 0; i < reports.length(); i++) {
            JSONObject existing = reports.optJSONObject(i);
            if (existing != null
                    && JsonComparator.isSameAppInfo(existing.optJSONObject(EventField.appMetaData.toString()), appMetaData)
                    && JsonComparator.isSameUserContext(existing.optJSONObject(EventField.deviceMetadata.toString()), deviceMetadata)) {
                JSONArray events = existing.optJSONArray(EventField.events.toString());
                if (events == null) {
                    events = new JSONArray();
                    existing.put(EventField.events.toString(), events);
                }
                JSONArray added = report.optJSONArray(EventField.events.toString());
                for (int j = 0; added != null && j < added.length(); j++) {
                    // Events are appended in source order after the existing ones, with no check
                    // for duplicate events.
                    events.put(added.get(j));
                }
                return;
            }
        }
        // An unmatched report goes in as a copy made by reparsing its text, so later merges into
        // the copy leave the source report untouched.
        reports.put(new JSONObject(report.toString()));
    }
}

/*
 * Three constants, one per tracker; their order fixes each constant's ordinal.
 */
package jp.ne.veltenia.Panecal;

/** The analytics trackers AnalyticsApp keeps, one of each. */
public enum TrackerType {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}

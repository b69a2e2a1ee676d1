/*
 * Holds one AnalyticsCollector and adds no behaviour.
 */
package video

import analytics.AnalyticsCollector

class VideoEventDispatcher(val callbacks: AnalyticsCollector)

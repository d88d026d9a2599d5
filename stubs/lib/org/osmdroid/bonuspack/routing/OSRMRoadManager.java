// Stand-in for osmbonuspack's OSRMRoadManager (org.osmdroid.bonuspack.routing, not served by any
// registry). There is no routing service here (no network), so the road goes straight from each
// waypoint to the next.
package org.osmdroid.bonuspack.routing;

import android.content.Context;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class OSRMRoadManager extends RoadManager {

    public OSRMRoadManager(Context context) {
    }

    /**
     * This stub never sets a road status, while osmbonuspack's Road carries a status that marks a
     * failed routing request.
     */
    @Override
    public Road getRoad(ArrayList<GeoPoint> waypoints) {
        ArrayList<GeoPoint> points = new ArrayList<>();
        for (GeoPoint waypoint : waypoints) {
            points.add(new GeoPoint(waypoint.getLatitude(), waypoint.getLongitude()));
        }
        return new Road(points);
    }
}

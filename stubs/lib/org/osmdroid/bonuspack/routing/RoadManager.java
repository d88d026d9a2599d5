// Stand-in for osmbonuspack's RoadManager (org.osmdroid.bonuspack.routing, not served by any
// registry): finds a road through waypoints and turns it into a map overlay.
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polyline;

import java.util.ArrayList;

public abstract class RoadManager {

    public abstract Road getRoad(ArrayList<GeoPoint> waypoints);

    /** A line through the road's points. */
    public static Polyline buildRoadOverlay(Road road) {
        // Colour and width stay at Polyline's defaults here, while osmbonuspack's buildRoadOverlay
        // sets both.
        Polyline line = new Polyline();
        line.setPoints(new ArrayList<GeoPoint>(road.points));
        return line;
    }
}

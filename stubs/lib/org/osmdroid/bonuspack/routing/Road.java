// Stand-in for osmbonuspack's Road (org.osmdroid.bonuspack.routing, not served by any registry):
// the route a RoadManager found, as the points of its line.
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class Road {

    /**
     * This stub keeps only the line's points, while osmbonuspack's Road also holds length,
     * duration, nodes and legs.
     */
    final ArrayList<GeoPoint> points;

    Road(ArrayList<GeoPoint> points) {
        this.points = points;
    }
}

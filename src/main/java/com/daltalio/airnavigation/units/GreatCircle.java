package com.daltalio.airnavigation.units;

import com.daltalio.airnavigation.map.GeoPoint;

/**
 * Spherical great-circle helpers that work in degrees for input and return meters or degrees.
 */
public final class GreatCircle {
    
    /**
     * The great circle distance between the given two points.
     * 
     * @param p1 The first point 
     * @param p2 The second point.
     * @return The great circle distance between the given two points in meters,
     *         or NaN if one of the points is not valid
     */
    static public double distanceMeters(GeoPoint p1, GeoPoint p2) {
        // An invalid point gives NaN instead of a distance; null points throw. The app's GeoPoints
        // hold the longitude in latitude and the latitude in longitude (see GpsTracker).
        if (p1.isValid() && p2.isValid())
            return haversineMeters(p1.latitude, p1.longitude, p2.latitude, p2.longitude);
        return Double.NaN;
    }
    
    /**
     * Arguments are in degrees, and longitude comes before latitude for each point.
     */
    static public double haversineMeters(double longitude1, double latitude1, double longitude2, double latitude2) {
        
        final double degToRad = Math.PI / 180.0;
        
        // Uses a single spherical radius of about 6372.8 km, so results can differ from
        // ellipsoidal distances by a fraction of a percent.
        final double radius = 6.372797560856E06;
        
        // This is the haversine central angle, which stays accurate at small separations where the
        // law of cosines loses precision.
        final double c =  2 * Math.asin(Math.sqrt( 
                                                     Math.sin((degToRad * (latitude1 - latitude2)) * 0.5) * Math.sin((degToRad * (latitude1 - latitude2)) * 0.5) +
                                                     Math.cos(degToRad * latitude1) * Math.cos(degToRad * latitude2) *
                                                     Math.sin((degToRad * (longitude1 - longitude2)) * 0.5) * Math.sin((degToRad * (longitude1 - longitude2)) * 0.5)
                                                     ));
        
        final double R = radius;
        
        
        
        // Arc length in meters equals the radius times the central angle.
        return R * c;
    }
    
    /**
     * The great circle bearing relative to p1 between p1 and p2
     * @param p1 the starting point
     * @param p2 the ending point
     * @return The great circle bearing in degrees relative to p1 between p1 and p2
     */
    static public double bearingTo(GeoPoint p1, GeoPoint p2) {
        
        // Unlike distanceMeters, this does not check validity, so invalid points produce a
        // meaningless bearing. As there, latitude holds the longitude and longitude the latitude.
        final double lat1 = Math.toRadians(p1.longitude);
        final double lng1 = Math.toRadians(p1.latitude);
        final double lat2 = Math.toRadians(p2.longitude);
        final double lng2 = Math.toRadians(p2.latitude);
        double dLng = lng2 - lng1;
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        // atan2 returns values from -180 to 180; adding 360.01 and taking modulo 360.01 maps this
        // into 0 to 360.01, so due west (-90) gives 270.01, not 270.
        return (Math.toDegrees(Math.atan2(y, x)) + 360.01) % 360.01;
      }

}

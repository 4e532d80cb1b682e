/*
 * Converts GPS latitude and longitude in decimal degrees into UTM easting and northing, and keeps
 * the last received position. Positions and conversion state are static, so every instance shares
 * them. iniciaVariables must run before deDecimalAUTM, since it allocates the output array and
 * resets the running minimum easting and northing. deDecimalAUTM then converts one point per call,
 * and calculaCoordenades reads the angles it leaves in phi and lambda. Each call returns the same
 * array, so a caller keeping a result must copy it before the next conversion.
 */
package buyo.roller35.gps.model;

public class PosicioModel {

    public static double latUTM_min;
    public static double longUTM_min;
    public static boolean hayZeros;

    private static double latitud;
    private static double longitud;

    /**
     * Semi-major and semi-minor axes of the ellipsoid in metres. n is its third flattening, and
     * alpha to epsilon are the coefficients of the meridian-arc series in n.
     */
    private static final double sm_a = 6378137.0;
    private static final double sm_b = 6356752.314;
    private static final double n = (sm_a-sm_b)/(sm_a+sm_b);

    private static final double alpha = ((sm_a+sm_b)/2)*(1 + ((Math.pow(n,2)/4) + (Math.pow(n,4)/64)));
    private static final double beta = (-3.0*n/2) + (9.0*Math.pow(n,3)/16) + (-3.0*Math.pow(n,5)/32);
    private static final double gamma = (15.0*Math.pow(n,2)/16) + (-15.0*Math.pow(n,4)/32);
    private static final double delta = (-35.0*Math.pow(n,3)/48) + (105.0*Math.pow(n,5)/256);
    private static final double epsilon = (315.0*Math.pow(n,4)/512);										// 0.0000000000049

    private static double[] longLatUTM;

    private static double lambda;
    private static double phi;
    /**
     * Second eccentricity squared, which scales cos²φ into the η² term of the series.
     */
    private static final double ep2 = (Math.pow(sm_a, 2.0) - Math.pow(sm_b,2.0)) / Math.pow(sm_b,2.0);

    public void setPosicio(double latitud, double longitud) {
        setLatitud(latitud);
        setLongitud(longitud);
    }

    public double getLatitud() {
        return latitud;
    }

    private static void setLatitud(double latitud) {
        PosicioModel.latitud = latitud;
    }

    /**
     * Narrowed to float, so the text keeps about seven significant digits.
     */
    public String getStringLatitud() {
        float f = (float) latitud;
        return String.valueOf(f);
    }

    public double getLongitud() {
        return longitud;
    }

    private static void setLongitud(double longitud) {
        PosicioModel.longitud = longitud;
    }

    public String getStringLongitud() {
        float f = (float) longitud;
        return String.valueOf(f);
    }

    public static double[] deDecimalAUTM(String longitud, String latitud) {
        double longitudGPS = Double.valueOf(longitud);
        double latitudGPS = Double.valueOf(latitud);

        phi = Math.PI * latitudGPS/180;
        lambda = Math.PI * longitudGPS/180;

        calculaCoordenades();

        final double UTMScaleFactor = 0.9996;
        // Applies the central-meridian scale factor and a 500000 m false easting. A negative
        // northing, in the southern hemisphere, gets the 10000000 m false northing.
        longLatUTM[0] = (longLatUTM[0] * UTMScaleFactor) + 500000;
        longLatUTM[1] = longLatUTM[1] * UTMScaleFactor;

        if (longLatUTM[1] < 0) {
            longLatUTM[1] = longLatUTM[1] + 10000000.0;
        }

        // The minimums are updated only for positive northings. A zero or NaN northing sets
        // hayZeros instead; a point on the equator gives zero, since every northing term vanishes
        // there. The easting minimum compares magnitudes.
        if (longLatUTM[1] > 0) {
            if (Math.abs(longLatUTM[0]) < Math.abs(longUTM_min)) {
                longUTM_min = longLatUTM[0];
            }
            if (longLatUTM[1] < latUTM_min) {
                latUTM_min = longLatUTM[1];
            }
        } else {
            hayZeros = true;
        }

        return longLatUTM;
    }

    private static void calculaCoordenades() {

        // lambda esta en radians: (lambda + PI) * 30 / PI equival a (graus + 180) / 6
        double zonaUTM = Math.floor((lambda +  Math.PI)*30 / Math.PI) + 1;

        // Example: longitude 2 degrees gives (2 + 180) / 6 = 30.33, so zone 31. The central
        // meridian is -183 + 186 = 3 degrees, and lamb is -1 degree in radians.
        double meridian_central = (-183.0 + (zonaUTM * 6.0)) / 180.0 * Math.PI;
        double lamb = lambda - meridian_central;

        double agrup_n2 = ep2 * Math.pow(Math.cos(phi),2.0);
        double agrup_n = Math.pow(sm_a,2.0) / (sm_b * Math.sqrt(1+agrup_n2));

        double ta = Math.tan(phi);

        double lt2 = ta*ta;
        double ln2 = agrup_n2;

        double l3coef = 1.0 - lt2 + ln2;
        double l4coef = 5.0 - lt2 + 9 * ln2 + 4.0*(ln2 * ln2);
        double l5coef = 5.0 - 18.0 * lt2 + (lt2 * lt2) + 14.0 * ln2 - 58.0 * lt2 * ln2;
        double l6coef = 61.0 - 58.0 * lt2 + (lt2 * lt2) + 270.0 * ln2 - 330.0 * lt2 * ln2;
        double l7coef = 61.0 - 479.0 * lt2 + 179.0 * (lt2 * lt2) - (lt2 * lt2 * lt2);
        double l8coef = 1385.0 - 3111.0 * lt2 + 543.0 * (lt2 * lt2) - (lt2 * lt2 * lt2);

        // Transverse Mercator series in odd powers of lamb for easting and even powers for
        // northing. agrup_n is the radius of curvature N, and lt2 and ln2 are tan²φ and η².
        longLatUTM[0] = (agrup_n*(lamb)*Math.cos(phi))
                + (agrup_n/6.0 * Math.pow(Math.cos(phi),3.0) * l3coef * Math.pow(lamb,3.0))
                + (agrup_n/120.0 * Math.pow(Math.cos(phi),5.0) * l5coef * Math.pow(lamb,5.0))
                + (agrup_n/5040.0 * Math.pow(Math.cos(phi),7.0) * l7coef * Math.pow(lamb,7.0));

        double ArcMeridian = alpha * (phi + beta*Math.sin(2.0*phi)+gamma*Math.sin(4.0*phi)+delta*Math.sin(6.0*phi)+epsilon*Math.sin(8.0*phi));

        longLatUTM[1] = ArcMeridian
                + (ta/2.0 * agrup_n * Math.pow(Math.cos(phi),2.0) *
                (Math.pow(lamb,2.0)))
                + (ta/24.0*agrup_n*Math.pow(Math.cos(phi),4.0)*l4coef*Math.pow(lamb,4.0))
                + (ta/720.0*agrup_n*Math.pow(Math.cos(phi),6.0)*l6coef*Math.pow(lamb,6.0))
                + (ta/40320.0*agrup_n*Math.pow(Math.cos(phi),8.0)*l8coef*Math.pow(lamb,8.0));
    }

    public static void iniciaVariables() {
        // Sentinel larger than any UTM coordinate, so the first positive point replaces both
        // minimums.
        longUTM_min = 1001001000;
        latUTM_min = 1001001000;
        longLatUTM = new double[2];
        hayZeros = false;
    }


}

/*
 * Derives and holds the CAM16 viewing-condition values that colour conversion needs. create takes
 * a white point, an adapting luminance, a background L*, a surround and an illuminant-discount
 * flag, computes each derived factor once, and stores them in final fields read through the
 * getters. DEFAULT is built from CamMath.WHITE_POINT with a mid-grey background of L* 50 and
 * surround 2.
 */
package unnamed;

/** Holds appearance viewing parameters for CAM16. */
final class Cam16Appearance {
    // Adapting luminance is 200 / π times the relative luminance of L* 50.
    static final Cam16Appearance DEFAULT =
            create(CamMath.WHITE_POINT, (float) (CamMath.lstarToY(50.0F) * 63.66197723675813 / 100.0), 50.0F, 2.0F, false);

    /**
     * Background ratio n: the background luminance derived from its L*, divided by the white
     * point's Y.
     */
    private final float backgroundRatio;
    private final float achromaticResponse;
    /**
     * nbb and ncb always hold the same value, because create passes nbb for both.
     */
    private final float nbb;
    private final float ncb;
    private final float nc;
    private final float surround;
    /**
     * Per-channel gains that scale cone responses to discount the illuminant by the degree of
     * adaptation d.
     */
    private final float[] rgbFactors;
    private final float fl;
    private final float flRoot;
    private final float z;

    private Cam16Appearance(
            float backgroundRatio,
            float achromaticResponse,
            float nbb,
            float ncb,
            float nc,
            float surround,
            float[] rgbFactors,
            float fl,
            float flRoot,
            float z) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticResponse = achromaticResponse;
        this.nbb = nbb;
        this.ncb = ncb;
        this.nc = nc;
        this.surround = surround;
        this.rgbFactors = rgbFactors;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }

    /**
     * Creates viewing conditions for the CAM16 model.
     *
     * @param whiteInXyz        Reference white point, in XYZ coordinates.
     * @param adaptingLuminance Luminance of the scene.
     * @param lstarBackground   L* (Lightness in LAB) of the average background.
     * @param surround          Surround lighting category.
     * @param discountIlluminant Whether full adaptation to the illuminant is assumed.
     */
    static Cam16Appearance create(
            float[] whiteInXyz,
            float adaptingLuminance,
            float lstarBackground,
            float surround,
            boolean discountIlluminant) {
        // Reference white transformed by the CAM16 matrix
        float rWhite =
                (CamMath.MATRIX[0][0] * whiteInXyz[0])
                        + CamMath.MATRIX[0][1] * whiteInXyz[1]
                        + CamMath.MATRIX[0][2] * whiteInXyz[2];
        // Each white channel is one row of CamMath.MATRIX multiplied into the white point.
        float gWhite =
                CamMath.MATRIX[1][0] * whiteInXyz[0]
                        + CamMath.MATRIX[1][1] * whiteInXyz[1]
                        + CamMath.MATRIX[1][2] * whiteInXyz[2];
        float bWhite =
                whiteInXyz[0] * CamMath.MATRIX[2][0]
                        + whiteInXyz[1] * CamMath.MATRIX[2][1]
                        + whiteInXyz[2] * CamMath.MATRIX[2][2];
        // Surround maps linearly to f: surround 0 gives 0.8 and surround 2 gives 1.0. f chooses
        // the range nc is interpolated in; for surround 2 it uses the upper range with a fraction
        // of (1.0 - 0.9) * 10 = 1.
        float f = 0.8f + (surround / 10f);
        // "Exponential non-linearity"
        float nc = (f >= 0.9) ? CamMath.interpolate(0.59f, 0.69f, (f - 0.9f) * 10f) : CamMath.interpolate(0.525f, 0.59f, (f - 0.8f) * 10f);
        // "Degree of adaptation"
        float d =
                discountIlluminant ? 1.0f : (1f - (float) Math.exp((-adaptingLuminance - 42f) / 92f) * 0.2777778f) * f;

        // Clamps d to [0, 1]
        if (d > 1.0) {
            d = 1.0f;
        } else if (d < 0.0) {
            d = 0.0f;
        }

        // "Cone response"
        float[] rgbFactors =
                new float[]{
                        100f / rWhite * d + 1f - d,
                        100f / gWhite * d + 1f - d,
                        100f / bWhite * d + 1f - d
                };

        // Luminance-level adaptation factor
        float k = 1f / (5f * adaptingLuminance + 1);
        // k4 is k to the fourth power. At adapting luminance 0, k is 1 and k4 is 1, so fl works
        // out to 0.
        float k4 = k * k * k * k;
        float fl = k4 * adaptingLuminance + 0.1f * (1f - k4) * (1f - k4) * (float) Math.cbrt(adaptingLuminance * 5.0);

        // "Background factor"
        float n = (CamMath.lstarToY(lstarBackground) / whiteInXyz[1]);
        // z grows with the square root of n; when the background Y equals the white point's Y, n
        // is 1 and z is 2.48.
        float z = (float) Math.sqrt(n) + 1.48f;
        // "Base exponential non-linearity"
        float nbb = (0.725f / (float) Math.pow(n, 0.2));

        // "Achromatic response"
        float[] rgbCFactors = new float[3];
        // Each white cone response is scaled by its gain and by fl, taken relative to 100, then
        // compressed with the power 0.42.
        rgbCFactors[0] = (float) Math.pow(rgbFactors[0] * fl * rWhite / 100.0, 0.42);
        rgbCFactors[1] = (float) Math.pow(rgbFactors[1] * fl * gWhite / 100.0, 0.42);
        rgbCFactors[2] = (float) Math.pow(rgbFactors[2] * fl * bWhite / 100.0, 0.42);
        // The compressed responses pass through r * 400 / (r + 27.13), are weighted 2 for red, 1
        // for green and 0.05 for blue, summed, and scaled by nbb.
        float aw =
                (rgbCFactors[0] * 400.0f / (rgbCFactors[0] + 27.13f) * 2.0f
                        + rgbCFactors[1] * 400.0f / (rgbCFactors[1] + 27.13f)
                        + 400.0f * rgbCFactors[2] / (rgbCFactors[2] + 27.13f) * 0.05f)
                        * nbb;

        // Arguments follow the constructor's order: n becomes backgroundRatio, aw the achromatic
        // response, f the surround value, and the fourth root of fl becomes flRoot.
        return new Cam16Appearance(
                n, aw, nbb, nbb, nc, f, rgbFactors, fl, (float) Math.pow(fl, 0.25), z);
    }

    float getAchromaticResponse() {
        return achromaticResponse;
    }

    float getNc() {
        return nc;
    }

    float getFl() {
        return fl;
    }

    float getFlRoot() {
        return flRoot;
    }

    float getBackgroundRatio() {
        return backgroundRatio;
    }

    float getNbb() {
        return nbb;
    }

    float getSurround() {
        return surround;
    }

    float getNcb() {
        return ncb;
    }

    /**
     * Returns the stored array itself, so writes through it change this instance's gains.
     */
    float[] getRgbFactors() {
        return rgbFactors;
    }

    float getZ() {
        return z;
    }
}

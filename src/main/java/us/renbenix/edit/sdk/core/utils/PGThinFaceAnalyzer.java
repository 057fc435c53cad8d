/*
 * Estimates face-slimming parameters from three landmarks: left eye, right eye and mouth centre.
 * execCalc runs three steps in a fixed order. First a square face box is derived from the eyes.
 * Then PGEditFeatures places cheek points, which are rotated about points between the mouth and
 * the lower box corners to give the source edge points. Finally those points are shifted inward by
 * an amount scaled by the thin-face level to give destination points, kept in fields for the
 * getters and also returned as a semicolon-separated key=value string.
 */
package us.renbenix.edit.sdk.core.utils;

public class PGThinFaceAnalyzer {
    /**
     * Pi and pi/2 as literals; drawCircle in the nested class also reads PI_VALUE.
     */
    private static final double PI_VALUE = 3.141592653589793;
    private static final double PI_VALUE_2 = 1.5707963267948966;
    /**
     * Destination edge point, set by execCalcDstThinFace; null until execCalc has run.
     */
    PointType m_leftDstThinFacePosition;
    PointType m_leftEyePosition;
    /**
     * Source edge point set by execCalcSrcThinFace and read back through the getters by
     * execCalcDstThinFace.
     */
    PointType m_leftSrcThinFacePosition;
    PointType m_mouthPosition;
    PGEditFeatures mFeatures;
    /**
     * Edge radius from the last execCalc: 1.5 times the mean landmark radius.
     */
    double m_fEdgeRadius;
    /**
     * Face box in image coordinates; execCalcFaceRect replaces it whenever both eyes are away from
     * the origin.
     */
    RectType m_faceRect;
    /**
     * Slimming strength in percent (multiplied by 0.01); 80 by default.
     */
    double m_fThinFaceLevel;
    PointType m_rightDstThinFacePosition;
    PointType m_rightEyePosition;
    PointType m_rightSrcThinFacePosition;

    /**
     * Four corner points around the shifted mouth centre as produced by PGEditFeatures.exec;
     * getMouthPoint fills it with the feature object's own instances, not copies.
     */
    public static class MouthPoint {
        public DoublePoint leftBottom;
        public DoublePoint leftTop;
        public DoublePoint rightBottom;
        public DoublePoint rightTop;

        public MouthPoint() {
            leftTop = new DoublePoint();
            rightTop = new DoublePoint();
            leftBottom = new DoublePoint();
            rightBottom = new DoublePoint();
        }
    }

    /**
     * Derives cheek, blush and mouth-corner points from the eyes and mouth in one exec call; the
     * results live in the private fields and are overwritten in place on each call.
     */
    public static class PGEditFeatures {
        private static final double FEATURES_PI = 3.141592653589793;
        private static final double FEATURES_PI_HALF = 1.5707963267948966;
        /**
         * Angular step in degrees; the mouth corners sit 2 and 4 steps (about 59.2 and 118.5
         * degrees) either side of the eye-line direction.
         */
        private static final double MOUTH_POINT_ANGLE = 29.618;
        /**
         * Integer landmark values stored by the Set methods; exec takes its inputs as parameters
         * instead.
         */
        int miLEyeX;
        int miLEyeY;
        int miMX;
        int miMY;
        int miREyeX;
        int miREyeY;

        private DoublePoint leftEye = new DoublePoint();
        private DoublePoint rightEye = new DoublePoint();
        private DoublePoint mouth = new DoublePoint();
        private DoublePoint mouthLeftTop = new DoublePoint();
        private DoublePoint mouthRightTop = new DoublePoint();
        private DoublePoint mouthLeftBottom = new DoublePoint();
        private DoublePoint mouthRightBottom = new DoublePoint();

        private DoublePoint leftFace = new DoublePoint();
        private DoublePoint rightFace = new DoublePoint();

        private DoublePoint leftBlush = new DoublePoint();
        private DoublePoint rightBlush = new DoublePoint();

        public void SetLeftEyeX(int iLLEX) {
            miLEyeX = iLLEX;
        }

        public void SetLeftEyeY(int iLLEY) {
            miLEyeY = iLLEY;
        }

        public void SetRightEyeX(int iLREX) {
            miREyeX = iLREX;
        }

        public void SetRightEyeY(int iLREY) {
            miREyeY = iLREY;
        }

        public void SetMouthX(int iMX) {
            miMX = iMX;
        }

        public void SetMouthY(int iMY) {
            miMY = iMY;
        }

        /**
         * Worked example used below: left eye (100,200), right eye (200,200) and mouth (150,300)
         * give eye distance 100, half 50 and face_width about 30.9. Coincident eyes make
         * eye_distance zero and the angle NaN.
         */
        public void exec(double left_eye_x, double left_eye_y, double right_eye_x,
                double right_eye_y, double mouth_x, double mouth_y){

            leftEye.x = left_eye_x;
            leftEye.y = left_eye_y;
            rightEye.x = right_eye_x;
            rightEye.y = right_eye_y;
            mouth.x = mouth_x;
            mouth.y = mouth_y;

            double eye_distance = Math.sqrt((rightEye.x - leftEye.x) * (rightEye.x - leftEye.x)
                    + (rightEye.y - leftEye.y) * (rightEye.y - leftEye.y));
            double half_eye_distance = eye_distance * 0.5;
            double face_width = half_eye_distance / 1.618;

            // fai is the signed angle of the eye line. acos gives 0..pi, and the sign is flipped
            // when the left eye has the larger y, so both tilts are covered; it is 0 in the
            // example.
            double pi = Math.acos((rightEye.x - leftEye.x) / eye_distance);
            double fai = pi;
            if(leftEye.y > rightEye.y) {
                fai = -fai;
            }

            // Walking back half the distance from the right eye lands on the midpoint between the
            // eyes, (150,200) in the example.
            double mid_point_x = rightEye.x - Math.cos(fai) * (half_eye_distance);
            double mid_point_y = rightEye.y - Math.sin(fai) * (half_eye_distance);

            // radius is the midpoint-to-mouth distance, 100 in the example. The mouth centre is
            // then moved back 78% of it along the angle fai+pi/2, toward the eyes for an upright
            // face, giving (150,222).
            double radius = Math.sqrt((mid_point_x - mouth.x)*(mid_point_x - mouth.x) +
                    (mid_point_y - mouth.y)*(mid_point_y - mouth.y));
            double new_mouth_x = mouth.x - Math.cos(fai + FEATURES_PI_HALF) * radius *0.78;
            double new_mouth_y = mouth.y - Math.sin(fai + FEATURES_PI_HALF) * radius *0.78;

            // Each corner lies a quarter of the eye distance (25 in the example) from the shifted
            // centre. At fai 0 this one is about (138.1,200.0), left bottom about (138.1,244.0),
            // right top (162.8,200.5) and right bottom (162.8,243.5).
            mouthLeftTop.x = new_mouth_x + half_eye_distance * 0.5 * Math.cos(fai - 4 * MOUTH_POINT_ANGLE * FEATURES_PI / 180);
            mouthLeftTop.y = new_mouth_y + half_eye_distance * 0.5 * Math.sin(fai - 4 * MOUTH_POINT_ANGLE * FEATURES_PI / 180);

            mouthRightTop.x = new_mouth_x + half_eye_distance * 0.5 * Math.cos(fai - 2 * MOUTH_POINT_ANGLE * FEATURES_PI / 180);
            mouthRightTop.y = new_mouth_y + half_eye_distance * 0.5 * Math.sin(fai - 2 * MOUTH_POINT_ANGLE * FEATURES_PI / 180);

            mouthLeftBottom.x = new_mouth_x + half_eye_distance * 0.5  * Math.cos(fai + 4 * MOUTH_POINT_ANGLE * FEATURES_PI / 180);
            mouthLeftBottom.y = new_mouth_y + half_eye_distance * 0.5 * Math.sin(fai + 4 * MOUTH_POINT_ANGLE * FEATURES_PI / 180);

            mouthRightBottom.x = new_mouth_x + half_eye_distance * 0.5  * Math.cos(fai + 2 * MOUTH_POINT_ANGLE * FEATURES_PI / 180);
            mouthRightBottom.y = new_mouth_y + half_eye_distance * 0.5 * Math.sin(fai + 2 * MOUTH_POINT_ANGLE * FEATURES_PI / 180);

            // Each eye is pushed outward along the eye line by face_width/1.618 (about 19.1), then
            // moved by radius along the perpendicular (-sin fai, cos fai). The example gives left
            // face (80.9,300) and right face (219.1,300).
            double new_left_eye_x = leftEye.x - Math.cos(fai) * (face_width / 1.618);
            double new_left_eye_y = leftEye.y - Math.sin(fai) * (face_width / 1.618);
            leftFace.x = new_left_eye_x - Math.cos(FEATURES_PI_HALF - fai) * radius;
            leftFace.y = new_left_eye_y + Math.sin(FEATURES_PI_HALF - fai) * radius;

            double new_right_eye_x = rightEye.x + Math.cos(fai) * (face_width / 1.618);
            double new_right_eye_y = rightEye.y + Math.sin(fai) * (face_width / 1.618);
            rightFace.x = new_right_eye_x - Math.cos(FEATURES_PI_HALF - fai) * radius;
            rightFace.y = new_right_eye_y + Math.sin(FEATURES_PI_HALF - fai) * radius;

            // rDis is 1.618 times the midpoint-to-shifted-mouth distance, 22*1.618 = 35.6 in the
            // example, so the blush points fall straight below each eye at y 235.6.
            double rDis = Math.sqrt((mid_point_x - new_mouth_x) * (mid_point_x - new_mouth_x) +
                    (mid_point_y - new_mouth_y) * (mid_point_y - new_mouth_y)) * 1.618;
            leftBlush.x = leftEye.x - Math.cos(FEATURES_PI_HALF - fai) * rDis;
            leftBlush.y = leftEye.y + Math.sin(FEATURES_PI_HALF - fai) * rDis;

            rightBlush.x = rightEye.x - Math.cos(FEATURES_PI_HALF - fai) * rDis;
            rightBlush.y = rightEye.y + Math.sin(FEATURES_PI_HALF - fai) * rDis;
        }

        /**
         * Wraps the four live corner objects, so a later exec changes the values seen through an
         * earlier result.
         */
        public MouthPoint getMouthPoint(){
            MouthPoint point = new MouthPoint();
            point.leftTop = mouthLeftTop;
            point.rightTop = mouthRightTop;
            point.leftBottom = mouthLeftBottom;
            point.rightBottom = mouthRightBottom;
            return point;
        }

        public DoublePoint getLeftFacePoint() {
            return leftFace;
        }

        public DoublePoint getRightFacePoint() {
            return rightFace;
        }

        public DoublePoint getLeftBlushPoint() {
            return leftBlush;
        }

        public DoublePoint getRightBlushPoint() {
            return rightBlush;
        }

        public void executeBigEye(){

        }

        public void executeFaceLift(){

        }

        /**
         * Plots a circle outline into a row-major pixel array of iWidth*iHeight. It samples every
         * 0.1 degree (about 3600 samples), rounds each sample to the nearest pixel and skips
         * samples outside the image; neighbouring samples may hit the same pixel.
         */
        public void drawCircle(int[] input, int iWidth, int iHeight, int iX, int iY, int fR, int color){
            for(float fDegree = 0; fDegree < 360.0; fDegree = (float) (fDegree + 0.1)) {
                double fRad = PI_VALUE * fDegree / 180.0;
                int iDstX = (int) Math.round(iX + fR * Math.cos(fRad));
                int iDstY = (int) Math.round(iY + fR * Math.sin(fRad));
                if (iDstX >= 0 && iDstY >= 0 && iDstX < iWidth && iDstY < iHeight) {
                    input[iDstY * iWidth + iDstX] = color;
                }
            }
        }
    }

    public static class DoublePoint {
        public double x;
        public double y;
    }

    /**
     * Four points filled by nosePosition from the mouth-corner values; the setters swap in the
     * caller's objects by reference.
     */
    public static class NoseType {
        private PointType leftTop;
        private PointType rightTop;
        private PointType leftBottom;
        private PointType rightBottom;

        public NoseType() {
            leftTop = new PointType();
            rightTop = new PointType();
            leftBottom = new PointType();
            rightBottom = new PointType();
        }

        public PointType getLeftTop() {
            return leftTop;
        }

        public PointType getRightTop() {
            return rightTop;
        }

        public PointType getLeftBottom() {
            return leftBottom;
        }

        public PointType getRightBottom() {
            return rightBottom;
        }

        public void setLeftTop(PointType leftTop) {
            this.leftTop = leftTop;
        }

        public void setRightTop(PointType rightTop) {
            this.rightTop = rightTop;
        }

        public void setLeftBottom(PointType leftBottom) {
            this.leftBottom = leftBottom;
        }

        public void setRightBottom(PointType rightBottom) {
            this.rightBottom = rightBottom;
        }
    }

    public static class PointType {
        public double x;
        public double y;
    }

    /**
     * Box whose point is the minimum-x, minimum-y corner and whose size is its extent.
     */
    public static class RectType {
        public PointType point;
        public SizeType size;

        public RectType() {
            point = new PointType();
            size = new SizeType();
        }
    }

    public static class SizeType {
        public double height;
        public double width;
    }

    /**
     * Keeps the caller's point objects by reference, so later changes to them affect execCalc;
     * results stay null until execCalc runs.
     */
    public PGThinFaceAnalyzer(PointType leftEyePosition, PointType rightEyePosition,
                              PointType mouthPosition) {
        m_leftEyePosition = leftEyePosition;
        m_rightEyePosition = rightEyePosition;
        m_mouthPosition = mouthPosition;
        mFeatures = new PGEditFeatures();
        m_fThinFaceLevel = 80.0;
    }

    /**
     * Exact comparison; used only against a new PointType, i.e. (0,0), which the code treats as an
     * eye that is not set.
     */
    private boolean PointEqualToPoint(PointType point1, PointType point2) {
        return (point1.x == point2.x) && (point1.y == point2.y);
    }

    private RectType rectMake(double x, double y, double width, double height) {
        RectType rt = new RectType();
        rt.point.x = x;
        rt.point.y = y;
        rt.size.width = width;
        rt.size.height = height;
        return rt;
    }

    private PointType pointMake(double x, double y) {
        PointType pt = new PointType();
        pt.x = x;
        pt.y = y;
        return pt;
    }

    private double distance(PointType pt1, PointType pt2) {
        double temp1 = pt1.x - pt2.x;
        double temp2 = pt1.y - pt2.y;
        return Math.sqrt(temp1 * temp1 + temp2 * temp2);
    }

    /**
     * Tilt of the eye line in radians from asin of dy over the eye distance, so it lies in
     * -pi/2..pi/2 and is positive when the right eye has the larger y; coincident eyes give NaN.
     */
    private double faceRadian() {
        PointType leftEyePoint = m_leftEyePosition;
        PointType rightEyePoint = m_rightEyePosition;
        double dftemp1 = rightEyePoint.x - leftEyePoint.x;
        double dftemp2 = rightEyePoint.y - leftEyePoint.y;
        return Math.asin(dftemp2 / Math.sqrt(dftemp1 * dftemp1 + dftemp2 * dftemp2));
    }

    /**
     * Rotates the four corners of m_faceRect about the left eye by the faceRadian angle and writes
     * them into the four caller-supplied points; when either eye is at (0,0) the outputs are left
     * untouched.
     */
    private void FaceAndDegree(PointType pstTopLeft, PointType pstTopRight,
                               PointType pstDownLeft, PointType pstDownRight) {
        double fSin = faceRadian();
        PointType leftEyePoint = m_leftEyePosition;
        PointType rightEyePoint = m_rightEyePosition;
        if (!PointEqualToPoint(leftEyePoint, new PointType()) && !PointEqualToPoint(rightEyePoint, new PointType())) {
            double dafter_x;
            double dafter_y;
            double dlEyePointX = leftEyePoint.x;
            double dlEyePointY = leftEyePoint.y;

            RectType rect = m_faceRect;
            double dXf = rect.point.x;
            double dYf = rect.point.y;
            double dWF = rect.size.width;
            double dHF = rect.size.height;
            // Offsets of each corner from the left eye. The rotation below is x' = cx + dx cos -
            // dy sin, y' = cy + dy cos + dx sin.
            double dtX = dXf - dlEyePointX;
            double dtY = dYf - dlEyePointY;
            //TopLeft
            dafter_x = dlEyePointX + Math.cos(fSin) * dtX - Math.sin(fSin) * dtY;
            dafter_y = dlEyePointY + Math.cos(fSin) * dtY + Math.sin(fSin) * dtX;
            pstTopLeft.x = dafter_x;
            pstTopLeft.y = dafter_y;
            //Topright
            dtX = dXf + dWF - dlEyePointX;
            dafter_x = dlEyePointX + Math.cos(fSin) * dtX - Math.sin(fSin) * dtY;
            dafter_y = dlEyePointY + Math.cos(fSin) * dtY + Math.sin(fSin) * dtX;
            pstTopRight.x = dafter_x;
            pstTopRight.y = dafter_y;
            //DownLeft
            dtX = dXf - dlEyePointX;
            dtY = dYf + dHF - dlEyePointY;
            dafter_x = dlEyePointX + Math.cos(fSin) * dtX - Math.sin(fSin) * dtY;
            dafter_y = dlEyePointY + Math.cos(fSin) * dtY + Math.sin(fSin) * dtX;
            pstDownLeft.x = dafter_x;
            pstDownLeft.y = dafter_y;

            //DownRight
            dtX = dXf + dWF - dlEyePointX;
            dtY = dYf + dHF - dlEyePointY;
            dafter_x = dlEyePointX + Math.cos(fSin) * dtX - Math.sin(fSin) * dtY;
            dafter_y = dlEyePointY + Math.cos(fSin) * dtY + Math.sin(fSin) * dtX;
            pstDownRight.x = dafter_x;
            pstDownRight.y = dafter_y;
        }

    }

    /**
     * Builds a square box from the horizontal eye gap d: left and top are 0.7d before the left
     * eye, side 2.4d. Eyes (100,200) and (200,200) give (30,130,240,240). Height also uses only
     * the x gap, and the box is left unchanged if an eye is at the origin.
     */
    private void execCalcFaceRect() {
        PointType lEyePoint = m_leftEyePosition;
        PointType rEyePoint = m_rightEyePosition;
        if (!PointEqualToPoint(lEyePoint, new PointType())
                && !PointEqualToPoint(rEyePoint, new PointType())) {
            double dXPos = lEyePoint.x;
            double dYPos = lEyePoint.y - 0.7 * (rEyePoint.x - lEyePoint.x);
            double dWidth = (rEyePoint.x - lEyePoint.x) * 2.4;
            double dHeight = (rEyePoint.x - lEyePoint.x) * 2.4;
            m_faceRect = rectMake(dXPos - 0.7 * (rEyePoint.x - lEyePoint.x), dYPos, dWidth, dHeight);
        }
    }

    /**
     * Must run after execCalcFaceRect, since FaceAndDegree reads m_faceRect, and before
     * execCalcDstThinFace, which reads the two source points stored here.
     */
    private void execCalcSrcThinFace() {
        if (mFeatures != null) {
            mFeatures.exec(m_leftEyePosition.x, m_leftEyePosition.y, m_rightEyePosition.x,
                    m_rightEyePosition.y, m_mouthPosition.x, m_mouthPosition.y);
            double dDest = 0.5;

            PointType mouth = m_mouthPosition;

            PointType pstTopLeft = new PointType();
            PointType pstTopRight = new PointType();
            PointType pstDownLeft = new PointType();
            PointType pstDownRight = new PointType();

            FaceAndDegree(pstTopLeft, pstTopRight, pstDownLeft, pstDownRight);
            // With dDest 0.5 these halved distances place leftBot and rightBot at the midpoints
            // between the mouth and the lower-left and lower-right box corners. In the example the
            // corners (30,370) and (270,370) give (90,335) and (210,335).
            double dDistOilDingPointTopLeft = mouth.x - pstDownLeft.x;
            double dDistOilDingPointDownLeft = pstDownLeft.y - mouth.y;
            double dDistOilDingPointTopRight = pstDownRight.x - mouth.x;
            double dDistOilDingPointDownRight = pstDownRight.y - mouth.y;

            dDistOilDingPointTopLeft *= dDest;
            dDistOilDingPointDownLeft *= dDest;
            dDistOilDingPointTopRight *= dDest;
            dDistOilDingPointDownRight *= dDest;

            PointType leftBot = pointMake(mouth.x - dDistOilDingPointTopLeft,
                    mouth.y + dDistOilDingPointDownLeft);
            PointType rightBot = pointMake(mouth.x + dDistOilDingPointTopRight,
                    mouth.y + dDistOilDingPointDownRight);

            PointType face_left = leftFacePosition();
            PointType face_right = rightFacePosition();
            // rotate the face points by -45 and +45 degrees around the chin points
            double fLX = leftBot.x + (face_left.x - leftBot.x) * Math.cos(-PI_VALUE / 4) - (face_left.y - leftBot.y) * Math.sin(-PI_VALUE / 4);
            double fLY = leftBot.y + (face_left.y - leftBot.y) * Math.cos(-PI_VALUE / 4) + (face_left.x - leftBot.x) * Math.sin(-PI_VALUE / 4);
            double fRX = rightBot.x + (face_right.x - rightBot.x) * Math.cos(PI_VALUE / 4) - (face_right.y - rightBot.y) * Math.sin(PI_VALUE / 4);
            double fRY = rightBot.y + (face_right.y - rightBot.y) * Math.cos(PI_VALUE / 4) + (face_right.x - rightBot.x) * Math.sin(PI_VALUE / 4);

            m_leftSrcThinFacePosition = pointMake(fLX, fLY);
            m_rightSrcThinFacePosition = pointMake(fRX, fRY);
            // Writes the four values to standard output on every call.
            System.out.println("fLX:"+ fLX + ", fLY:"+ fLY + "fRX:"+ fRX + "fRY:" + fRY);
        }
    }

    /**
     * Turns the source edge points into destination points and formats all results. dRadiu is the
     * mean distance of the eyes and mouth from the point halfway between the eye midpoint and the
     * mouth. In the example that point is (150,250) and the distances are 70.7, 70.7 and 50, so
     * dRadiu is 63.8 and the edge radius 95.7.
     */
    private String execCalcDstThinFace() {
        PointType dbLeftEye = m_leftEyePosition;
        PointType dbRightEye = m_rightEyePosition;
        PointType dbMouth = m_mouthPosition;

        PointType ptLeftSrcThinFace = leftSrcThinFacePosition();
        PointType ptRightSrcThinFace = RightSrcThinFacePosition();

        double dWP = dbRightEye.x - dbLeftEye.x;
        double dHP = dbRightEye.y - dbLeftEye.y;

        PointType eyemid = pointMake(dbLeftEye.x + dWP * 0.5, dbLeftEye.y + dHP * 0.5);
        double dWD = dbMouth.x - eyemid.x;
        double dHD = dbMouth.y - eyemid.y;

        PointType mouthmid = pointMake(eyemid.x + dWD * 0.5, eyemid.y + dHD * 0.5);
        double dRadiu = (distance(dbLeftEye, mouthmid) + distance(dbRightEye, mouthmid) +
                                distance(dbMouth, mouthmid)) / 3.0;

        double dDstLeftEdgePosX = 0.0;
        double dDstLeftEdgePosY = 0.0;
        double dDstRightEdgePosX = 0.0;
        double dDstRightEdgePosY = 0.0;
        double dEdgeRadiu = dRadiu * 1.5;
        // Quarter of the horizontal eye gap, 25 in the example; only reported in the string.
        double dEyeRadiu = (dbRightEye.x - dbLeftEye.x) * 0.25;

        double dfSinRadian = faceRadian();
        // Both branches move the left point right and the right point left by
        // level*0.01*edgeRadius*0.96, about 73.5 at level 80 in the example. The vertical shift
        // uses the tilt plus 10 degrees, with its sign set by which eye is lower. A level eye
        // line, angle 0, takes the else branch: tan(10°) and 1/tan(100°) each give -13.0, so the
        // points land at about (132.3,303.7) and (167.7,303.7).
        if (dfSinRadian > 0.0) {
            dDstLeftEdgePosX = ptLeftSrcThinFace.x + m_fThinFaceLevel * 0.01 * dEdgeRadiu
                                       * 0.96;
            dDstLeftEdgePosY = ptLeftSrcThinFace.y + m_fThinFaceLevel * 0.01 * dEdgeRadiu
                                       * 0.96 / Math.tan(PI_VALUE_2 - dfSinRadian + PI_VALUE * 10 / 180);

            dDstRightEdgePosX = ptRightSrcThinFace.x - m_fThinFaceLevel * 0.01 * dEdgeRadiu
                                        * 0.96;
            dDstRightEdgePosY = ptRightSrcThinFace.y - m_fThinFaceLevel * 0.01 * dEdgeRadiu
                                        * 0.96 * Math.tan(dfSinRadian + PI_VALUE * 10 / 180);
        } else {
            // Taking the magnitude lets the else branch reuse the same formulas with the left and
            // right roles swapped.
            dfSinRadian = -dfSinRadian;
            dDstLeftEdgePosX = ptLeftSrcThinFace.x + m_fThinFaceLevel * 0.01 * dEdgeRadiu
                                       * 0.96;
            dDstLeftEdgePosY = ptLeftSrcThinFace.y - m_fThinFaceLevel * 0.01 * dEdgeRadiu
                                       * 0.96 * Math.tan(dfSinRadian + PI_VALUE * 10 / 180);

            dDstRightEdgePosX = ptRightSrcThinFace.x - m_fThinFaceLevel * 0.01 * dEdgeRadiu
                                        * 0.96;
            dDstRightEdgePosY = ptRightSrcThinFace.y + m_fThinFaceLevel * 0.01 * dEdgeRadiu
                                        * 0.96 / Math.tan(PI_VALUE_2 - dfSinRadian + PI_VALUE * 10 / 180);
        }


        PointType ptLeftDstThinFace = pointMake(dDstLeftEdgePosX, dDstLeftEdgePosY);
        PointType ptRightDstThinFace = pointMake(dDstRightEdgePosX, dDstRightEdgePosY);
        m_leftDstThinFacePosition = ptLeftDstThinFace;
        m_rightDstThinFacePosition = ptRightDstThinFace;
        m_fEdgeRadius = dEdgeRadiu;

        // Fixed strengths written into the string: 0.1 for each edge and 0 for the eye.
        double dAlpha = 0.1;
        double dEyeStrong = 0.0;
        // Keys appear in this order. Each pair is key=value, with a comma between x and y and
        // semicolons between pairs but none after the last; numbers use Java's default double
        // text.
        String adjustSrc = new String();
        adjustSrc += "leftEyePos=" + dbLeftEye.x + "," + dbLeftEye.y + ";";
        adjustSrc += "rightEyePos=" + dbRightEye.x + "," + dbRightEye.y + ";";
        adjustSrc += "eyeStrong=" + dEyeStrong + ";";
        adjustSrc += "eyeRadius=" + dEyeRadiu + ";";
        adjustSrc += "leftEdgeSrcPos=" + ptLeftSrcThinFace.x + "," + ptLeftSrcThinFace.y + ";";
        adjustSrc += "leftEdgeDstPos=" + ptLeftDstThinFace.x + "," + ptLeftDstThinFace.y + ";";
        adjustSrc += "leftEdgeRadius=" + dEdgeRadiu + ";";
        adjustSrc += "leftEdgeStrong=" + dAlpha + ";";
        adjustSrc += "rightEdgeSrcPos=" + ptRightSrcThinFace.x + "," + ptRightSrcThinFace.y + ";";
        adjustSrc += "rightEdgeDstPos=" + ptRightDstThinFace.x + "," + ptRightDstThinFace.y + ";";
        adjustSrc += "rightEdgeRadius=" + dEdgeRadiu + ";";
        adjustSrc += "rightEdgeStrong=" + dAlpha;

        return adjustSrc;
    }

    /**
     * Returns the stored object itself, null until execCalc has run.
     */
    public PointType leftSrcThinFacePosition() {
        return m_leftSrcThinFacePosition;
    }

    public PointType rightDstThinFacePosition() {
        return m_rightDstThinFacePosition;
    }

    public PointType leftDstThinFacePosition() {
        return m_leftDstThinFacePosition;
    }

    public PointType RightSrcThinFacePosition() {
        return m_rightSrcThinFacePosition;
    }

    /**
     * Value from the last execCalc, 0 before the first.
     */
    public double edgeRadius() {
        return m_fEdgeRadius;
    }

    /**
     * Fixed value, independent of any computed state.
     */
    public float edgeStrong() {
        return 0.15f;
    }

    /**
     * Copies the mouth-corner values of the last exec into a fresh NoseType; before any execCalc
     * they are all 0.
     */
    public NoseType nosePosition() {
        NoseType nose = new NoseType();
        if (mFeatures != null) {
            MouthPoint point = mFeatures.getMouthPoint();
            nose.leftTop.x = point.leftTop.x;
            nose.leftTop.y = point.leftTop.y;
            nose.leftBottom.x = point.leftBottom.x;
            nose.leftBottom.y = point.leftBottom.y;
            nose.rightTop.x = point.rightTop.x;
            nose.rightTop.y = point.rightTop.y;
            nose.rightBottom.x = point.rightBottom.x;
            nose.rightBottom.y = point.rightBottom.y;
        }
        return nose;
    }

    /**
     * Fresh copy of the feature object's left face point, so the rotation in execCalcSrcThinFace
     * works on its own object; (0,0) if mFeatures is null.
     */
    private PointType leftFacePosition(){
        PointType point = new PointType();
        if (mFeatures != null) {
            DoublePoint dp = mFeatures.getLeftFacePoint();
            point = pointMake(dp.x, dp.y);
        }
        return point;
    }

    private PointType rightFacePosition(){
        PointType point = new PointType();
        if (mFeatures != null) {
            DoublePoint dp = mFeatures.getRightFacePoint();
            point = pointMake(dp.x, dp.y);
        }
        return point;
    }

    /**
     * Stored by reference; execCalc overwrites it whenever both eyes are away from the origin.
     */
    public void setFaceRect(RectType faceRect) {
        m_faceRect = faceRect;
    }

    public void setLeftEyePosition(PointType leftEyePosition) {
        m_leftEyePosition = leftEyePosition;
    }

    public void setRightPosition(PointType rightEyePosition) {
        m_rightEyePosition = rightEyePosition;
    }

    public void setMouthPosition(PointType mouthPosition) {
        m_mouthPosition = mouthPosition;
    }

    /**
     * Percent scale: 100 moves each edge point by 0.96 of the edge radius, and 0 leaves the
     * destination equal to the source.
     */
    public void setThinFaceLevel(float value) {
        m_fThinFaceLevel = value;
    }

    /**
     * The order matters, because each step reads fields set by the one before; returns the string
     * from the last step.
     */
    public String execCalc() {
        execCalcFaceRect();
        execCalcSrcThinFace();
        return execCalcDstThinFace();
    }
}

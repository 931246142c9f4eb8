package com.va.glowdrawweapon.svgandroid;

import android.graphics.PathMeasure;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SVGParserTest {

    private static float length(String d) {
        PathMeasure measure = new PathMeasure(SVGParser.doPath(d, 7, 9), false);
        float length = measure.getLength();
        while (measure.nextContour()) {
            length += measure.getLength();
        }
        return length;
    }

    private static RectF bounds(String d) {
        RectF bounds = new RectF();
        SVGParser.doPath(d, 7, 9).computeBounds(bounds, true);
        return bounds;
    }

    private static void assertSame(String expected, String actual) {
        assertEquals(length(expected), length(actual), 0.01f);
        RectF a = bounds(expected), b = bounds(actual);
        assertEquals(a.left, b.left, 0.01f);
        assertEquals(a.top, b.top, 0.01f);
        assertEquals(a.right, b.right, 0.01f);
        assertEquals(a.bottom, b.bottom, 0.01f);
    }

    @Test
    public void linesAndCloseStayInTheSvgsOwnCoordinates() {
        // 20 + 20 + 40 along the sides, then 40√2 back to the start
        assertEquals(80 + 40 * Math.sqrt(2), length("M10 20 L30 20 H50 V60 Z"), 0.01);
        RectF box = bounds("M10 20 L30 20 H50 V60 Z");
        assertEquals(10, box.left, 0);
        assertEquals(20, box.top, 0);
        assertEquals(50, box.right, 0);
        assertEquals(60, box.bottom, 0);
    }

    @Test
    public void relativeCommandsMatchTheirAbsoluteForms() {
        assertSame("M10 20 L30 20 H50 V60 Z", "m10 20 l20 0 h20 v40 z");
        assertSame("M10 10 C10 30 40 30 40 10 Q60 0 70 30", "M10 10 c0 20 30 20 30 0 q20 -10 30 20");
        assertSame("M0 50 A50 50 0 0 1 100 50", "M0 50 a50 50 0 0 1 100 0");
        // after z the current point is the subpath's start again
        assertSame("M10 10 H20 V20 Z M10 10 L15 30", "M10 10 h10 v10 z l5 20");
    }

    @Test
    public void coordinatesWithoutACommandRepeatTheLastOne() {
        assertSame("M0 0 L10 0 L10 10", "M0 0 10 0 10 10");
        assertSame("M0 0 L10 0 L10 10", "m0 0 10 0 0 10");
        assertSame("M0 0 H5 H15", "M0 0 H5 15");
    }

    @Test
    public void smoothCurvesReflectThePreviousControlPoint() {
        assertSame("M0 0 C0 10 10 10 10 0 C10 -10 20 -10 20 0", "M0 0 C0 10 10 10 10 0 S20 -10 20 0");
        assertSame("M0 0 Q10 10 20 0 Q30 -10 40 0", "M0 0 Q10 10 20 0 T40 0");
        // without a curve before it, the first control point is the current point
        assertSame("M0 0 C0 0 10 10 20 0", "M0 0 S10 10 20 0");
        assertSame("M0 0 L0 0 Q0 0 20 0", "M0 0 L0 0 T20 0");
    }

    @Test
    public void arcsFollowTheirFlags() {
        // (lengths are measured along flattened curves, so they come out a little short)
        // a half circle of radius 50, over the top with sweep 1 and under the bottom with sweep 0
        assertEquals(Math.PI * 50, length("M0 50 A50 50 0 0 1 100 50"), 0.5);
        assertEquals(0, bounds("M0 50 A50 50 0 0 1 100 50").top, 0.2f);
        assertEquals(100, bounds("M0 50 A50 50 0 0 0 100 50").bottom, 0.2f);
        // radius 50 between points 60 apart: the large arc goes the long way round
        float small = length("M20 50 A50 50 0 0 1 80 50"), large = length("M20 50 A50 50 0 1 1 80 50");
        assertEquals(2 * Math.PI * 50, small + large, 0.5);
        // radii too small are scaled up to reach the end point; zero radii draw a line
        assertEquals(Math.PI * 50, length("M0 50 A5 5 0 0 1 100 50"), 0.5);
        assertEquals(100, length("M0 50 A0 5 0 0 1 100 50"), 0.01);
        // flags may run into the next number
        assertSame("M0 50 A50 50 0 0 1 100 50", "M0 50a50,50,0,01100,0");
    }

    @Test
    public void numbersTakeEveryFormSvgAllows() {
        assertSame("M0.5 0.5 L-10 -10 L100 -10", "M.5.5L-1e1-10 1E2-1e+1");
        assertSame("M10 20 L15 20", "M10,20,L+15,20");
    }

    @Test
    public void badDataRaisesAParseException() {
        for (String bad : new String[]{"M10", "10 10", "M10 10 X5 5", "M1e 5", "M0 0 A1 1 0 2 0 5 5", "M0 0 Z 5 5", "M10 10 L-"}) {
            try {
                SVGParser.doPath(bad, 0, 0);
                fail(bad);
            } catch (SVGParseException expected) {
            }
        }
    }
}

// Stand-in for svg-android (com.larvalabs.svgandroid, not served): draws the <path>, <rect>, <circle>,
// <ellipse> and <polygon> elements of an SVG document into a Picture, every shape filled with one colour.
package com.larvalabs.svgandroid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class SVGParser {

    /**
     * @param fillColor colour of every shape
     * @param scale     scale of the picture against the document size
     */
    public static SVG getSVGFromInputStream(InputStream in, int fillColor, float scale) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            Picture picture = new Picture();
            Canvas canvas = null;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            // In this stub, every shape is painted with this one colour, and fill and stroke
            // attributes are ignored; svg-android reads each element's own fill and stroke.
            paint.setColor(fillColor);
            RectF bounds = new RectF();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("svg".equals(tag)) {
                    float[] box = viewBox(parser);
                    bounds.set(0, 0, box[2] * scale, box[3] * scale);
                    canvas = picture.beginRecording(Math.round(bounds.width()), Math.round(bounds.height()));
                    canvas.scale(scale, scale);
                    canvas.translate(-box[0], -box[1]);
                } else if (canvas != null) {
                    // This stub ignores transform attributes, including those on <g>; svg-android
                    // applies them.
                    Path path = shape(parser, tag);
                    if (path != null) {
                        canvas.drawPath(path, paint);
                    }
                }
            }
            if (canvas == null) {
                throw new IllegalArgumentException("no <svg> element");
            }
            picture.endRecording();
            return new SVG(picture, bounds);
        } catch (Exception e) {
            // This stub wraps every failure in a plain RuntimeException; svg-android throws its
            // own SVGParseException.
            throw new RuntimeException("SVG parse error", e);
        }
    }

    private static float attr(XmlPullParser p, String name, float def) {
        String v = p.getAttributeValue(null, name);
        if (v == null) return def;
        v = v.replaceAll("[a-z%]+$", "");
        return Float.parseFloat(v);
    }

    private static float[] viewBox(XmlPullParser p) {
        String vb = p.getAttributeValue(null, "viewBox");
        if (vb != null) {
            String[] parts = vb.trim().split("[\\s,]+");
            return new float[]{Float.parseFloat(parts[0]), Float.parseFloat(parts[1]),
                    Float.parseFloat(parts[2]), Float.parseFloat(parts[3])};
        }
        return new float[]{0, 0, attr(p, "width", 100), attr(p, "height", 100)};
    }

    private static Path shape(XmlPullParser p, String tag) {
        Path path = new Path();
        if ("path".equals(tag)) {
            String d = p.getAttributeValue(null, "d");
            if (d == null) return null;
            parsePath(d, path);
        } else if ("rect".equals(tag)) {
            float x = attr(p, "x", 0), y = attr(p, "y", 0);
            path.addRect(x, y, x + attr(p, "width", 0), y + attr(p, "height", 0), Path.Direction.CW);
        } else if ("circle".equals(tag)) {
            path.addCircle(attr(p, "cx", 0), attr(p, "cy", 0), attr(p, "r", 0), Path.Direction.CW);
        } else if ("ellipse".equals(tag)) {
            float cx = attr(p, "cx", 0), cy = attr(p, "cy", 0), rx = attr(p, "rx", 0), ry = attr(p, "ry", 0);
            path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
        } else if ("polygon".equals(tag)) {
            String pts = p.getAttributeValue(null, "points");
            if (pts == null) return null;
            String[] n = pts.trim().split("[\\s,]+");
            for (int i = 0; i + 1 < n.length; i += 2) {
                float x = Float.parseFloat(n[i]), y = Float.parseFloat(n[i + 1]);
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            path.close();
        } else {
            // In this stub, any other element draws nothing, including <line> and <polyline>;
            // svg-android draws both.
            return null;
        }
        return path;
    }

    /** path data: M L H V C S Q T Z, absolute and relative */
    static void parsePath(String d, Path path) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("([MmLlHhVvCcSsQqTtZz])|(-?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)").matcher(d);
        java.util.List<Object> tokens = new java.util.ArrayList<>();
        while (m.find()) {
            tokens.add(m.group(1) != null ? (Object) m.group(1).charAt(0) : (Object) Float.parseFloat(m.group(2)));
        }
        float x = 0, y = 0, startX = 0, startY = 0, lastCx = 0, lastCy = 0;
        char cmd = 'M';
        int i = 0;
        while (i < tokens.size()) {
            if (tokens.get(i) instanceof Character) {
                cmd = (Character) tokens.get(i++);
                if (cmd == 'Z' || cmd == 'z') {
                    path.close();
                    x = startX;
                    y = startY;
                    continue;
                }
            }
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + (Float) tokens.get(i++);
                    y = oy + (Float) tokens.get(i++);
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    cmd = rel ? 'l' : 'L';
                    lastCx = x;
                    lastCy = y;
                    break;
                case 'L':
                    x = ox + (Float) tokens.get(i++);
                    y = oy + (Float) tokens.get(i++);
                    path.lineTo(x, y);
                    lastCx = x;
                    lastCy = y;
                    break;
                case 'H':
                    x = ox + (Float) tokens.get(i++);
                    path.lineTo(x, y);
                    lastCx = x;
                    lastCy = y;
                    break;
                case 'V':
                    y = oy + (Float) tokens.get(i++);
                    path.lineTo(x, y);
                    lastCx = x;
                    lastCy = y;
                    break;
                case 'C': {
                    float x1 = ox + (Float) tokens.get(i++), y1 = oy + (Float) tokens.get(i++);
                    float x2 = ox + (Float) tokens.get(i++), y2 = oy + (Float) tokens.get(i++);
                    x = ox + (Float) tokens.get(i++);
                    y = oy + (Float) tokens.get(i++);
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    lastCx = x2;
                    lastCy = y2;
                    break;
                }
                case 'S': {
                    float x1 = 2 * x - lastCx, y1 = 2 * y - lastCy;
                    float x2 = ox + (Float) tokens.get(i++), y2 = oy + (Float) tokens.get(i++);
                    x = ox + (Float) tokens.get(i++);
                    y = oy + (Float) tokens.get(i++);
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    lastCx = x2;
                    lastCy = y2;
                    break;
                }
                case 'Q': {
                    float x1 = ox + (Float) tokens.get(i++), y1 = oy + (Float) tokens.get(i++);
                    x = ox + (Float) tokens.get(i++);
                    y = oy + (Float) tokens.get(i++);
                    path.quadTo(x1, y1, x, y);
                    lastCx = x1;
                    lastCy = y1;
                    break;
                }
                case 'T': {
                    float x1 = 2 * x - lastCx, y1 = 2 * y - lastCy;
                    x = ox + (Float) tokens.get(i++);
                    y = oy + (Float) tokens.get(i++);
                    path.quadTo(x1, y1, x, y);
                    lastCx = x1;
                    lastCy = y1;
                    break;
                }
                default:
                    i++;
            }
        }
    }
}

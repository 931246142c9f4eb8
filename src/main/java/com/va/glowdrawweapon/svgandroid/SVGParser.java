package com.va.glowdrawweapon.svgandroid;

import android.graphics.Path;

/**
 * Turns SVG path data into an android.graphics.Path in the SVG's own coordinates. Every command
 * of the path grammar is read (M L H V C S Q T A Z, upper case absolute and lower case
 * relative), with implicit repeats, and numbers in any form SVG allows ("-.5e2", "10-5",
 * "0.5.5"). Arcs are drawn as cubic curves. Bad data throws SVGParseException.
 */
public class SVGParser {

	/**
	 * zoom_left and zoom_top are the drawing view's offset inside its container. They are not
	 * added to the path: the caller draws the path in the view's own coordinates and applies the
	 * offset itself after measuring the path.
	 */
	public static Path doPath(String s, int zoom_left, int zoom_top) {
		try {
			return new PathDataReader(s).read();
		} catch (RuntimeException e) {
			throw new SVGParseException(e);
		}
	}

	private static final class PathDataReader {
		private final String s;
		private final int len;
		private int pos = 0;
		private final Path path = new Path();
		// current point, start of the current subpath, and the control point of the last curve
		private float x, y, startX, startY, ctrlX, ctrlY;
		private char lastType;

		PathDataReader(String s) {
			this.s = s;
			this.len = s.length();
		}

		Path read() {
			char cmd = 0;
			while (true) {
				skipSeparators();
				if (pos >= len) {
					return path;
				}
				char c = s.charAt(pos);
				if (Character.isLetter(c)) {
					cmd = c;
					pos++;
				} else if (cmd == 0 || cmd == 'z' || cmd == 'Z') {
					throw new IllegalArgumentException("command expected at " + pos + " in \"" + s + "\"");
				} else if (cmd == 'M') {
					// coordinates that follow a moveto are implicit linetos
					cmd = 'L';
				} else if (cmd == 'm') {
					cmd = 'l';
				}
				command(cmd);
			}
		}

		private void command(char cmd) {
			boolean rel = Character.isLowerCase(cmd);
			float ox = rel ? x : 0, oy = rel ? y : 0;
			char type = Character.toUpperCase(cmd);
			switch (type) {
				case 'M':
					x = ox + number();
					y = oy + number();
					path.moveTo(x, y);
					startX = x;
					startY = y;
					break;
				case 'L':
					x = ox + number();
					y = oy + number();
					path.lineTo(x, y);
					break;
				case 'H':
					x = ox + number();
					path.lineTo(x, y);
					break;
				case 'V':
					y = oy + number();
					path.lineTo(x, y);
					break;
				case 'C':
				case 'S': {
					float x1, y1;
					if (type == 'C') {
						x1 = ox + number();
						y1 = oy + number();
					} else if (lastType == 'C' || lastType == 'S') {
						x1 = 2 * x - ctrlX;
						y1 = 2 * y - ctrlY;
					} else {
						x1 = x;
						y1 = y;
					}
					ctrlX = ox + number();
					ctrlY = oy + number();
					x = ox + number();
					y = oy + number();
					path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
					break;
				}
				case 'Q':
				case 'T':
					if (type == 'Q') {
						ctrlX = ox + number();
						ctrlY = oy + number();
					} else if (lastType == 'Q' || lastType == 'T') {
						ctrlX = 2 * x - ctrlX;
						ctrlY = 2 * y - ctrlY;
					} else {
						ctrlX = x;
						ctrlY = y;
					}
					x = ox + number();
					y = oy + number();
					path.quadTo(ctrlX, ctrlY, x, y);
					break;
				case 'A': {
					float rx = number(), ry = number(), rotation = number();
					boolean largeArc = flag(), sweep = flag();
					float x0 = x, y0 = y;
					x = ox + number();
					y = oy + number();
					arc(x0, y0, rx, ry, rotation, largeArc, sweep);
					break;
				}
				case 'Z':
					path.close();
					x = startX;
					y = startY;
					break;
				default:
					throw new IllegalArgumentException("unknown command '" + cmd + "' in \"" + s + "\"");
			}
			lastType = type;
		}

		/**
		 * Elliptical arc from (x0, y0) to the current point, after the SVG implementation notes:
		 * the endpoint form is turned into a centre and angles, then drawn as one cubic per
		 * quarter turn or less.
		 */
		private void arc(float x0, float y0, double rx, double ry, float rotation, boolean largeArc, boolean sweep) {
			if (x0 == x && y0 == y) {
				return;
			}
			if (rx == 0 || ry == 0) {
				path.lineTo(x, y);
				return;
			}
			rx = Math.abs(rx);
			ry = Math.abs(ry);
			double phi = Math.toRadians(rotation % 360);
			double cos = Math.cos(phi), sin = Math.sin(phi);
			double dx2 = (x0 - x) / 2.0, dy2 = (y0 - y) / 2.0;
			double x1 = cos * dx2 + sin * dy2;
			double y1 = -sin * dx2 + cos * dy2;
			// radii too small to reach the endpoint are scaled up just enough
			double lambda = (x1 * x1) / (rx * rx) + (y1 * y1) / (ry * ry);
			if (lambda > 1) {
				rx *= Math.sqrt(lambda);
				ry *= Math.sqrt(lambda);
			}
			double num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1;
			double den = rx * rx * y1 * y1 + ry * ry * x1 * x1;
			double coef = (largeArc == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / den));
			double cx1 = coef * rx * y1 / ry;
			double cy1 = -coef * ry * x1 / rx;
			double cx = cos * cx1 - sin * cy1 + (x0 + x) / 2.0;
			double cy = sin * cx1 + cos * cy1 + (y0 + y) / 2.0;
			double ux = (x1 - cx1) / rx, uy = (y1 - cy1) / ry;
			double vx = (-x1 - cx1) / rx, vy = (-y1 - cy1) / ry;
			double theta = Math.atan2(uy, ux);
			double sweepAngle = Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
			if (!sweep && sweepAngle > 0) {
				sweepAngle -= 2 * Math.PI;
			} else if (sweep && sweepAngle < 0) {
				sweepAngle += 2 * Math.PI;
			}
			int segments = Math.max(1, (int) Math.ceil(Math.abs(sweepAngle) / (Math.PI / 2) - 1e-9));
			double delta = sweepAngle / segments;
			double t = 4.0 / 3.0 * Math.tan(delta / 4);
			for (int i = 0; i < segments; i++) {
				double a = theta + i * delta, b = a + delta;
				double p1x = Math.cos(a) - t * Math.sin(a), p1y = Math.sin(a) + t * Math.cos(a);
				double p2x = Math.cos(b) + t * Math.sin(b), p2y = Math.sin(b) - t * Math.cos(b);
				float endX = i == segments - 1 ? x : (float) (cx + rx * Math.cos(b) * cos - ry * Math.sin(b) * sin);
				float endY = i == segments - 1 ? y : (float) (cy + rx * Math.cos(b) * sin + ry * Math.sin(b) * cos);
				path.cubicTo(
						(float) (cx + rx * p1x * cos - ry * p1y * sin), (float) (cy + rx * p1x * sin + ry * p1y * cos),
						(float) (cx + rx * p2x * cos - ry * p2y * sin), (float) (cy + rx * p2x * sin + ry * p2y * cos),
						endX, endY);
			}
		}

		private void skipSeparators() {
			while (pos < len && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) {
				pos++;
			}
		}

		private float number() {
			skipSeparators();
			int start = pos;
			if (pos < len && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
				pos++;
			}
			int digits = skipDigits();
			if (pos < len && s.charAt(pos) == '.') {
				pos++;
				digits += skipDigits();
			}
			if (digits == 0) {
				throw new IllegalArgumentException("number expected at " + start + " in \"" + s + "\"");
			}
			if (pos < len && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
				pos++;
				if (pos < len && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
					pos++;
				}
				if (skipDigits() == 0) {
					throw new IllegalArgumentException("exponent expected at " + pos + " in \"" + s + "\"");
				}
			}
			return Float.parseFloat(s.substring(start, pos));
		}

		private int skipDigits() {
			int start = pos;
			while (pos < len && s.charAt(pos) >= '0' && s.charAt(pos) <= '9') {
				pos++;
			}
			return pos - start;
		}

		/**
		 * Arc flags are single characters and may run into the next number, as in "a5 5 0 1050 50".
		 */
		private boolean flag() {
			skipSeparators();
			if (pos < len && (s.charAt(pos) == '0' || s.charAt(pos) == '1')) {
				return s.charAt(pos++) == '1';
			}
			throw new IllegalArgumentException("arc flag expected at " + pos + " in \"" + s + "\"");
		}
	}
}

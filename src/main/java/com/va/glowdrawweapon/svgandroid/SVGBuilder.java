package com.va.glowdrawweapon.svgandroid;

import android.util.Xml;

import com.va.glowdrawweapon.Database.DBAdapter;
import com.va.glowdrawweapon.Fragment.HomeFragment;
import com.va.glowdrawweapon.MoreAppListActivity;
import com.va.glowdrawweapon.Share.share;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stores one downloaded step image of a drawing and starts the next download. The screen that
 * started the downloads is HomeFragment for this app's drawings and MoreAppListActivity for
 * another app's; its static setSVG and db are used.
 */
public class SVGBuilder {

	private static final String NUMBER = "([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)";
	// a relative moveto that opens a path, with its point and the separators after it
	private static final Pattern FIRST_MOVETO = Pattern.compile("m[\\s,]*" + NUMBER + "[\\s,]*" + NUMBER + "[\\s,]*");

	private InputStream data;

	public SVGBuilder readFromResource(InputStream svgData) {
		this.data = svgData;
		return this;
	}

	/**
	 * Saves the path data of every path element of the SVG as the row at position i of the
	 * drawing, with position[i] as its step count, then hands on to setSVG for image i + 1.
	 */
	public void build(String app_id, String image_id, int i, String[] position) {
		String pathData = readPathData();
		boolean fromHome = share.app_id == share.current_id;
		DBAdapter db = fromHome ? HomeFragment.db : MoreAppListActivity.db;
		db.savePathData(app_id, image_id, pathData, i, 0, null, null, Integer.parseInt(position[i].trim()), null, false);
		if (fromHome) {
			HomeFragment.setSVG(++share.path_position);
		} else {
			MoreAppListActivity.setSVG(++share.path_position);
		}
	}

	/**
	 * The d attributes of all path elements, joined by spaces.
	 */
	private String readPathData() {
		StringBuilder pathData = new StringBuilder();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(data, null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "path".equals(parser.getName())) {
					String d = parser.getAttributeValue(null, "d");
					if (d != null) {
						d = d.trim();
						// a path's first moveto is absolute even when written "m", so it is
						// stored as "M" to stay so after the paths joined ahead of it; the pairs
						// that follow it stay relative lines
						Matcher moveto = FIRST_MOVETO.matcher(d);
						if (moveto.lookingAt()) {
							String rest = d.substring(moveto.end());
							d = "M" + moveto.group(1) + " " + moveto.group(2) + (rest.isEmpty() || Character.isLetter(rest.charAt(0)) ? " " : " l") + rest;
						}
						pathData.append(pathData.length() > 0 ? " " : "").append(d);
					}
				}
			}
			data.close();
		} catch (XmlPullParserException | IOException e) {
			throw new SVGParseException(e);
		}
		return pathData.toString();
	}
}

/*
 * Reads a region XML stream with an Android pull parser, stepping through events until
 * END_DOCUMENT. parseProvinces collects one map per province element, storing the element's first
 * attribute under "name". parseCities collects the first attribute of each city element that sits
 * inside a province element whose first attribute equals the requested name. Both methods hold one
 * pending item between a province's start tag and end tag, and add it to the result on the end
 * tag.
 */
package com.lanvoro.android.share;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RegionParser {

    /**
     * Returns provinces in document order and keeps duplicates; with no province tag the result is
     * an empty list. Every province tag must carry at least one attribute, because attribute 0 is
     * read by position.
     */
    public static List<HashMap<String, String>> parseProvinces(InputStream xml)
            throws Exception {
        List<HashMap<String, String>> provinceList = new ArrayList<HashMap<String, String>>();
        // 获取到XmlPullParser对象
        XmlPullParser parser = Xml.newPullParser();
        // 给xml设置输入
        parser.setInput(xml, "UTF-8");
        int eventCode = parser.getEventType();
        HashMap<String, String> provinceMap = null;
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG : {
                    if (parser.getName().equals("province")) {
                        provinceMap = new HashMap<String, String>();
                        provinceMap.put("name", parser.getAttributeValue(0));
                    }
                    break;
                }
                case XmlPullParser.END_TAG : {
                    if (parser.getName().equals("province")) {
                        if (provinceMap != null) {
                            provinceList.add(provinceMap);
                            provinceMap = null;
                        }
                    }
                    break;
                }
            }
            eventCode = parser.next();
        }
        return provinceList;
    }

    /**
     * Returns one inner list per matching province element, so a name that appears twice yields
     * two lists. For example, searching "A" in A(x, y), B(z) gives [[x, y]]; with no match the
     * outer list is empty.
     */
    public static List<List<String>> parseCities(InputStream xml, String province) throws Exception {
        List<List<String>> cityList = new ArrayList<>();
        // 获取XmlPullParser对象
        XmlPullParser parser = Xml.newPullParser();
        // 给xml设置输入
        parser.setInput(xml, "UTF-8");
        int eventCode = parser.getEventType();
        List<String> cities = null;
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG : {
                    if (parser.getName().equals("province")) {
                        String provinceName = parser.getAttributeValue(0);
                        if (provinceName.equals(province)) {
                            // cities stays null outside a matching province, so cities under other
                            // provinces are skipped.
                            cities = new ArrayList<>();
                        }
                    } else if (parser.getName().equals("city")) {
                        if (cities != null) {
                            // Reads attribute 0 by position, so the city's name must be its first
                            // attribute.
                            cities.add(parser.getAttributeValue(0));
                        }
                    }
                    break;
                }
                case XmlPullParser.END_TAG : {
                    if (parser.getName().equals("province")) {
                        if (cities != null) {
                            cityList.add(cities);
                            cities = null;
                        }
                    }
                    break;
                }
            }
            eventCode = parser.next();
        }
        return cityList;
    }
}

/*
 * Reads XML with Android's pull parser, walking every event until the end of the document.
 * parseResponse loops over a response string's tags without keeping any value, and
 * getXmlElementText returns the text of a named element from a file. Malformed XML surfaces as
 * XmlPullParserException to the caller.
 */
package com.baidu.gamesdk.pay;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {

    public XmlParser() {

    }

    /**
     * 遍历返回结果中的respCode和respDesc标签, 当前总是返回null.
     */
    public String parseResponse(String xmlString) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        parser.setInput(new ByteArrayInputStream(xmlString.getBytes("UTF-8")), "UTF-8"); // 设置输入流
        // 编码要与xml中的encoding一致，否则乱码
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Matching tags are recognised but nothing is stored, so the loop only
                    // consumes the input.
                    if ("respCode".equals(parser.getName())) {
                    } else if ("respDesc".equals(parser.getName())) {
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }

            eventType = parser.next();
        }
        return null;

    }

    // return null cannot find
    public static String getXmlElementText(File file, String elementName) throws XmlPullParserException, IOException {
        String elementText = null;
        XmlPullParser parser;

        // A missing file returns null without opening a stream.
        if (!file.exists()) {
            return null;
        }

        InputStream is = new FileInputStream(file);
        try {

        parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        parser.setInput(is, "UTF-8"); // 设置输入流

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Name matching is exact and case-sensitive; if the element occurs several
                    // times, the text of the last one wins.
                    if (elementName.equals(parser.getName())) {
                        // nextText throws XmlPullParserException if the element contains child
                        // elements; on success it leaves the parser on the end tag.
                        elementText = parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }

            eventType = parser.next();
        }
        } finally {
            // The stream is closed even when parsing throws.
            is.close();
        }

        return elementText;

    }
}

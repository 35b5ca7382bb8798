/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes bodyOut (a SoapObject) as the SOAP
 * Body and reads a reply Body back into SoapObjects and string values, with kxml2's serializer
 * and parser (the transport hands them over). With dotNet the method element's namespace is the
 * default namespace and its parameters are in it (document/literal, as .NET services expect);
 * otherwise the parameters are unqualified and carry xsi:type (rpc/encoded).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    public void write(XmlSerializer xml) throws IOException {
        String env = envelopeNamespace();
        xml.setPrefix("i", XSI);
        xml.setPrefix("d", XSD);
        xml.setPrefix("c", ENC);
        xml.setPrefix("v", env);
        xml.startTag(env, "Envelope");
        xml.startTag(env, "Header");
        xml.endTag(env, "Header");
        xml.startTag(env, "Body");
        if (bodyOut instanceof SoapObject) {
            SoapObject method = (SoapObject) bodyOut;
            String ns = method.getNamespace() == null ? "" : method.getNamespace();
            if (dotNet) {
                xml.setPrefix("", ns);
                xml.startTag(ns, method.getName());
                writeProperties(xml, method, ns);
                xml.endTag(ns, method.getName());
            } else {
                xml.setPrefix("n0", ns);
                xml.startTag(ns, method.getName());
                writeProperties(xml, method, "");
                xml.endTag(ns, method.getName());
            }
        }
        xml.endTag(env, "Body");
        xml.endTag(env, "Envelope");
    }

    private void writeProperties(XmlSerializer xml, SoapObject object, String childNs) throws IOException {
        for (int i = 0; i < object.propertyNames.size(); i++) {
            String name = object.propertyNames.get(i);
            Object value = object.propertyValues.get(i);
            xml.startTag(childNs, name);
            if (value == null) {
                xml.attribute(XSI, "nil", "true");
            } else if (value instanceof SoapObject) {
                writeProperties(xml, (SoapObject) value, childNs);
            } else {
                if (!dotNet) {
                    xml.attribute(XSI, "type", "d:" + xsdType(value));
                }
                xml.text(value.toString());
            }
            xml.endTag(childNs, name);
        }
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Float) return "float";
        if (value instanceof Double) return "double";
        return "string";
    }

    @Override
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        // This stub accepts an Envelope in any namespace and skips any elements before Body.
        // ksoap2 requires the version's envelope namespace and allows only a Header before the
        // Body.
        parser.require(XmlPullParser.START_TAG, null, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("Body".equals(parser.getName())) {
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    if ("Fault".equals(parser.getName())) {
                        // Here a SOAP 1.2 fault is also thrown as a plain SoapFault, with Code and
                        // Reason cut down to their first text. ksoap2 throws SoapFault12 for that
                        // version.
                        throw readFault(parser);
                    }
                    Object value = readElement(parser);
                    if (bodyIn == null) {
                        bodyIn = value;
                    }
                }
                return;
            }
            skip(parser);
        }
        throw new XmlPullParserException("no SOAP Body in the reply", parser, null);
    }

    /** Reads the element at a START_TAG up to its END_TAG. */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT
                    || event == XmlPullParser.ENTITY_REF) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the reply", parser, null);
            }
        }
        if (object != null) {
            return object;
        }
        // Simple content comes back here as a plain String, and as an empty String for an empty
        // element, where ksoap2 gives a SoapPrimitive. Callers that cast to SoapPrimitive fail
        // with this stub.
        return nil ? null : text.toString();
    }

    private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        Object fault = readElement(parser);
        String code = null;
        String string = null;
        String detail = null;
        if (fault instanceof SoapObject) {
            SoapObject f = (SoapObject) fault;
            for (int i = 0; i < f.propertyNames.size(); i++) {
                String name = f.propertyNames.get(i);
                Object value = f.propertyValues.get(i);
                if ("faultcode".equals(name) || "Code".equals(name)) {
                    code = valueText(value);
                } else if ("faultstring".equals(name) || "Reason".equals(name)) {
                    string = valueText(value);
                } else if ("detail".equals(name) || "Detail".equals(name)) {
                    detail = String.valueOf(value);
                }
            }
        }
        return new SoapFault(code, string, detail);
    }

    /** Text of a simple value, or of the first simple value inside a SOAP 1.2 Code/Reason. */
    private static String valueText(Object value) {
        while (value instanceof SoapObject && !((SoapObject) value).propertyValues.isEmpty()) {
            value = ((SoapObject) value).propertyValues.get(0);
        }
        return value == null ? null : value.toString();
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
        }
    }
}

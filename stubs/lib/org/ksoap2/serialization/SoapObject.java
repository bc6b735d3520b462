/*
 * Replacement written for this project, standing in for ksoap2-android 2.x
 * (org.ksoap2.serialization.SoapObject). A named element in a namespace with ordered properties:
 * the request the project builds, or a structured element of a response.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> propertyNames = new ArrayList<String>();
    private final List<Object> propertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds a property; properties are written in the order they are added. */
    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    /**
     * These getters are package-private here, but ksoap2 makes getName, getNamespace,
     * getPropertyCount and getProperty public, so only this package can read a SoapObject back.
     */
    String getNamespace() {
        return namespace;
    }

    String getName() {
        return name;
    }

    int getPropertyCount() {
        return propertyValues.size();
    }

    String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    Object getProperty(int index) {
        return propertyValues.get(index);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(name).append('{');
        for (int i = 0; i < propertyValues.size(); i++) {
            buf.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
        }
        return buf.append('}').toString();
    }
}

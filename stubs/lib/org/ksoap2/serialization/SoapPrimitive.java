/*
 * Replacement written for this project, standing in for ksoap2-android 2.x
 * (org.ksoap2.serialization.SoapPrimitive). A response element holding only text; toString() gives
 * that text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    /**
     * Unread here; ksoap2 exposes them through getName and getNamespace.
     */
    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

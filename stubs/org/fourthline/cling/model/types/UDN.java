// Stand-in for the UPnP library (Cling): a device's unique device name.
package org.fourthline.cling.model.types;

public class UDN {

    private final String identifierString;

    public UDN(String identifierString) {
        this.identifierString = identifierString;
    }

    /** Reads "uuid:ID" or "uuid:ID::urn:..." (as in a USN) as the UDN of ID. */
    public static UDN valueOf(String text) {
        String id = text.trim();
        int end = id.indexOf("::");
        if (end >= 0) id = id.substring(0, end);
        if (id.regionMatches(true, 0, "uuid:", 0, 5)) id = id.substring(5);
        return new UDN(id);
    }

    public String getIdentifierString() {
        return identifierString;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDN && identifierString.equals(((UDN) o).identifierString);
    }

    @Override
    public int hashCode() {
        return identifierString.hashCode();
    }

    @Override
    public String toString() {
        return "uuid:" + identifierString;
    }
}

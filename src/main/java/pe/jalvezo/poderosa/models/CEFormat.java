/*
 * Lists the three colpa evaluation formats, each pairing a one-letter code from getValue with a
 * Spanish label; toString returns the label, and getAllFormats gives a fresh mutable list in
 * declaration order.
 */
package pe.jalvezo.poderosa.models;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public enum CEFormat {

    ENVIRONMENT ("A", "Ambiente"),
    CAN         ("P", "Puede"),
    WANT        ("Q", "Quiere");

    private String mValue;
    private String mDescription;

    CEFormat(String value, String description) {
        mValue = value;
        mDescription = description;
    }

    public String getValue() {
        return mValue;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return getDescription();
    }

    public static List<CEFormat> getAllFormats() {
        return new ArrayList<>(EnumSet.allOf(CEFormat.class));
    }

}

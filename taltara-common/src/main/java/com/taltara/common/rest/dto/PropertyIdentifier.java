/*
 * Parses a "dataset.property" string into its two parts and keeps them as a value object whose
 * equality, hash and JSON form all come from those parts. The getters are hidden from Jackson, so
 * the object serializes as the single joined string from toString.
 */
package com.taltara.common.rest.dto;

import com.taltara.exception.InvalidPropertyIdentifierException;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.util.Objects;

import org.springframework.util.Assert;

public class PropertyIdentifier implements Serializable, Cloneable {

    private String dataset;
    private String property;

    public PropertyIdentifier(String property) {
        // Null or blank input fails here with Spring's IllegalArgumentException, before any
        // splitting.
        Assert.hasText(property);
        String[] split = property.split("\\.");
        // For example "sales.amount" yields dataset "sales" and property "amount", while "sales"
        // (one piece) or ".amount" (empty first piece) is rejected.
        if (split.length != 2 || split[0].length() == 0 || split[1].length() == 0) {
            throw new InvalidPropertyIdentifierException("Invalid logical name of property=" + property
                + ". The valid syntax is {dataset}.{propertyName}");
        }
        this.dataset = split[0];
        this.property = split[1];
    }

    @JsonIgnore
    public String getDataset() {
        return dataset;
    }

    @JsonIgnore
    public String getProperty() {
        return property;
    }

    @JsonIgnore
    public String getPropertyIdentifier() {
        return dataset + "." + property;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 89 * hash + Objects.hashCode(this.dataset);
        hash = 89 * hash + Objects.hashCode(this.property);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so an instance of a subclass never equals this one.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PropertyIdentifier other = (PropertyIdentifier) obj;
        if (!Objects.equals(this.dataset, other.dataset)) {
            return false;
        }
        if (!Objects.equals(this.property, other.property)) {
            return false;
        }
        return true;
    }

    @Override
    @JsonValue
    public String toString() {
        return getPropertyIdentifier();
    }

}

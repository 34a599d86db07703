/*
 * Holds a label text and the position where it is shown, with value equality over both fields.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * A label shown on an index product, at a position.
 */
public class ProductLabelDTO implements Serializable {
    /**
     * Has the same two fields and tags as IndexWealthBusinessVo.Label, but this class compares by
     * value, so equal labels from separate responses match.
     */
    @Tag(1)
    private String position;
    @Tag(2)
    private String label;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProductLabelDTO)) {
            return false;
        }
        ProductLabelDTO that = (ProductLabelDTO) o;
        // Two labels are equal when both the position and the text match, nulls included.
        return Objects.equals(position, that.position) && Objects.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(position, label);
    }

    @Override
    public String toString() {
        return "ProductLabelDTO{" + "position=" + position + ", " + "label=" + label + "}";
    }
}

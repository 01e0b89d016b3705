/*
 * Enum of target kinds whose only constant is Product.
 */
package com.tallenex.educationalfilm.model;

public enum TargetType {
    Product
}

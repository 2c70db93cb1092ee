/*
 * Defines seven plain enum constants that carry no fields or methods.
 */
package com.elvania.and.resto.and.ui;

public enum Action {
    TIMESELECTOR,
    TIP,
    BENEFIT,

    DETAILS,
    GIFTAMEAL,
    SUMMARY,
    PAYMENT
}

package com.ixleria.cwf.model;

/**
 * Filter of a product's instance view. The request does not send it, so it holds nothing.
 */
public class AggregatedFilter {
}

/*
 * Stand-in for the Amazon Insights SDK's VariationSet: with no Insights server every project has
 * an empty variation, whose variables give the caller's defaults.
 */
package com.amazon.insights;

public class VariationSet {
    public Variation getVariation(String projectName) {
        return new Variation();
    }
}

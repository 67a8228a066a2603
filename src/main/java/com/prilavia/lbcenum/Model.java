/*
 * Fixed set of model constants, with MODEL_NULL among them.
 */
package com.prilavia.lbcenum;

public enum Model {
    MODEL_NULL,MODEL_NB,
    MODEL_XQ,MODEL_GO,
    MODEL_AK,MODEL_AE
}

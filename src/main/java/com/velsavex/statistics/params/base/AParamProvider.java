/*
 * Abstract base that adds nothing; subclasses still implement apply.
 */
package com.velsavex.statistics.params.base;

public abstract class AParamProvider implements ParamProvider {
}

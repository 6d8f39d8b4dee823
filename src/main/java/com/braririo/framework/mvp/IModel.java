/*
 * Empty marker type for the model layer; it declares no methods.
 */
package com.braririo.framework.mvp;

public interface IModel {
}

/*
 * An ErrorHandler with no behaviour, since that interface declares no methods.
 */
package app.util;

public class EmptyCallback implements DialogUtils.ErrorHandler {}

/*
 * Declares one untyped conversion: any Object goes in, any Object comes out, and each
 * implementation sets its own rules.
 */
package app.convert;

public interface Converter {
	
	public Object convert(Object input);
}

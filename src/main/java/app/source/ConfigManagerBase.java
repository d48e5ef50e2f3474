package app.source;

/**
 * Base of the menu configuration kept from the organization (SecondarySource).
 */
public class ConfigManagerBase {
}

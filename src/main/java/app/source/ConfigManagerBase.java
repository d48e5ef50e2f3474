package app.source;

/**
 * Common base of the app's menu configuration sources (app.menu.SecondarySource).
 */
public abstract class ConfigManagerBase {
}

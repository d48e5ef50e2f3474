package app.source;

/**
 * Base of the service menu provider of the llarisalut mode (ServiceMenuProvider).
 */
public class BaseMenuProvider {
}

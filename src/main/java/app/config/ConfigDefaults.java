package app.config;

/*************************************************************************//**
 *
 * @def			Config Default values class
 *
 ***************************************************************************/

public class ConfigDefaults {
	// ============================================================================
	// Constants
	// ============================================================================

	/** Value returned for integer settings that are not set */
	public final static Integer UNSET_VALUE = -1;

}

package com.fennerio.admin;

import timber.log.Timber;

/**
 * Appends the line number of the stack element to the name built by the parent class.
 */
class LineNumberStackFormatter extends Timber.DebugTree
{
    /**
     * Constructor.
     * @param application the application
     */
    LineNumberStackFormatter(final ElderAdminApplication application)
    {
        super();
    }

    /**
     * Example: a parent name "Foo.bar" becomes "Foo.bar:42".
     */
    @Override
    protected String createStackElementTag(StackTraceElement element)
    {
        return super.createStackElementTag(element) + ":" + element.getLineNumber();
    }

}

package com.fennerio.admin;

/**
 * Appends the line number of the stack element to the name built by the parent class.
 */
class LineNumberStackFormatter extends v9.a_2.b_2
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
    protected String k(StackTraceElement element)
    {
        return super.k(element) + ":" + element.getLineNumber();
    }

}
